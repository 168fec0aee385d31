/*
 * Shows a list of charge plans, with each row giving the plan's duration, its promotional price
 * and the amount saved against the normal price. The only state is what setCharges stores plus the
 * public selectedPosition field. getView reads both each time it binds a row: it highlights the
 * selected row and shows the tag view only on the first row.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.widget.GradientView;

import java.util.List;

public class VipAdapter extends BaseAdapter {


    Context context;
    List<ChargeInfo> charges;
    /**
     * Public and starting at 0, so the first plan stays highlighted until the caller changes this
     * field and refreshes the list.
     */
    public int selectedPosition = 0;

    public VipAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return charges == null ? 0 : charges.size();
    }

    @Override
    public Object getItem(int position) {

        // Throws if called before setCharges, since charges is still null then; getCount reports 0
        // rows in that state.
        return charges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_vip, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The tag's visibility is set in both cases, because a recycled row could otherwise keep
        // the visibility of the row it showed before.
        if(position == 0){
            mViewHolder.mTagTv.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.mTagTv.setVisibility(View.GONE);
        }

        if(selectedPosition == position){
            mViewHolder.layout.setBackgroundResource(R.drawable.rect_orange_5);
        }else{
            mViewHolder.layout.setBackgroundResource(R.drawable.rect_part_white_5);
        }
        // Quantity is a month count held as a string. A value of 360 or more shows "终身会员", while
        // "12", for example, shows "12个月". A string that is not an integer throws
        // NumberFormatException.
        if(Integer.parseInt(charges.get(position).getQuantity()) >= 360){
            mViewHolder.mTimeTv.setText("终身会员");
        }else {
            mViewHolder.mTimeTv.setText(charges.get(position).getQuantity()+"个月");
        }
        mViewHolder.mPriceTv.setText(AppUtils.formatDecimal("#.##",charges.get(position).getPromotionPrice()));
        // The saving is price minus promotional price, computed in float. For example, "30" and
        // "25" give 5.0, which is passed on as the string "5.0" for formatting with #.##.
        float discountPrice = Float.parseFloat(charges.get(position).getPrice()) - Float.parseFloat(charges.get(position).getPromotionPrice());
        mViewHolder.mDiscountTv.setText("立省"+AppUtils.formatDecimal("#.##",discountPrice+"")+"元");
        return convertView;
    }


    public void setCharges(List<ChargeInfo> charges) {
        this.charges = charges;
    }

    static class ViewHolder {
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_price_tv)
        TextView mPriceTv;
        @BindView(R.id.m_discount_tv)
        GradientView mDiscountTv;
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.m_tag_tv)
        GradientView mTagTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
