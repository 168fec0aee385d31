/*
 * Supplies list rows for bill history entries, each showing a description, a time and a signed
 * amount coloured by entry type. getView reuses recycled rows through a ViewHolder stored as the
 * view's tag and filled by ButterKnife. setItems only swaps the list reference, so rows redraw
 * only when the caller calls notifyDataSetChanged.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.Bills;

import java.util.List;

public class BillsAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to look up colours and strings.
     */
    private Context context;

    public BillsAdapter(Context context) {
        this.context = context;
    }

    /**
     * May be null until setItems runs. getCount then reports 0, but getItem reads it without a
     * null check.
     */
    List<Bills.HistoryBean> items;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // position must be in 0..getCount()-1, otherwise the list throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change when the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bill_item, null);
            // ButterKnife.bind inside the ViewHolder constructor fills its three TextViews from
            // this row.
            holder = new ViewHolder(convertView);
            // Keeping the holder as the tag lets recycled rows skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Bills.HistoryBean historyBean = items.get(position);
        // getType must be a decimal integer string; a null or non-numeric value makes parseInt
        // throw NumberFormatException.
        switch (Integer.parseInt(historyBean.getType())) {
            // Types 0, 9 and 10 are coin debits. The fee is parsed as a double and truncated
            // toward zero, so fee "12.8" shows "-12" followed by the coins string. A null or
            // non-numeric fee throws.
            case 0:
            case 9:
            case 10:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText("-" + (int) Double.parseDouble(historyBean.getFee()) + context.getString(R.string.coins));
                break;
            // Types 1, 6 and 11 are coin credits in the theme colour; for example fee "5.0" shows
            // "+5" followed by the coins string.
            case 1:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                holder.mTipsTv.setText("+" + (int) Double.parseDouble(historyBean.getFee()) + context.getString(R.string.coins));
                break;
            // Types 3, 4, 12, 13 and 14 show the fee text unparsed as a yuan debit, so "9.90"
            // keeps its decimals as "-9.90", unlike the coin cases.
            case 3:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText("-" + historyBean.getFee() + context.getString(R.string.yuan));
                break;
            case 6:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                holder.mTipsTv.setText("+" + (int) Double.parseDouble(historyBean.getFee()) + context.getString(R.string.coins));
                break;
            case 4:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText("-" + historyBean.getFee() + context.getString(R.string.yuan));
                break;
            case 11:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                holder.mTipsTv.setText("+" + (int) Double.parseDouble(historyBean.getFee()) + context.getString(R.string.coins));
                break;
            case 12:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText("-" + historyBean.getFee() + context.getString(R.string.yuan));
                break;
            case 13:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText("-" + historyBean.getFee() + context.getString(R.string.yuan));
                break;
            case 14:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText("-" + historyBean.getFee() + context.getString(R.string.yuan));
                break;
            // Type 15 ignores the fee and shows a fixed label.
            case 15:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText("会员导出");
                break;
            // Type 17 puts the raw fee after a fixed prefix and a plus sign, with no unit string.
            case 17:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                holder.mTipsTv.setText("奖励金币" +"+"+historyBean.getFee());
                break;
            // Any other type, such as 2, shows the fee string as it is; a null fee gives empty
            // text.
            default:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                holder.mTipsTv.setText(historyBean.getFee());
                break;
        }
        // Every branch above resets the colour and these lines reset the text, so a recycled row
        // keeps nothing from its previous item.
        holder.mTitleTv.setText(historyBean.getDescription());
        holder.mTimeTv.setText(historyBean.getTime());
        return convertView;
    }


    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setItems(List<Bills.HistoryBean> list) {
        items = list;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter. The Unbinder
     * returned by bind is not kept, so the fields stay set for the row's lifetime.
     */
    class ViewHolder {
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_tips_tv)
        TextView mTipsTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
