/*
 * Backs a list view with one row per PersonalInfo record, showing its time and its content after a
 * fixed label. getView inflates the row layout only when no view is offered for recycling, and
 * keeps the holder in the view's tag for reuse.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.PersonalInfo;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    Context context;
    List<PersonalInfo> records;

    public HistoryAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached before setRecords is
        // called.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_history, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.mTimeTv.setText(records.get(position).time);
        // The label is prepended to every row's content; a null content field is concatenated as
        // the text null.
        mHolder.mContentTv.setText("收集内容：" + records.get(position).content);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Stores the list reference only; it does not call notifyDataSetChanged.
     */
    public void setRecords(List<PersonalInfo> records) {
        this.records = records;
    }
}
