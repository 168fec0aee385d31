/*
 * Fills the list with commission-withdrawal entries from a JSON cache kept in preferences. Twenty
 * new entries, with random fees and today's date, are made when the cache is empty or its first
 * entry has another date. The new entries then replace the cache. Each row shows the fee inside a
 * string resource, followed by the date.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnoria.jmggly.ui.adapter.DateUtils;
import com.welnoria.jmggly.bl.common.AppUtils;

import common.util.common.PreferenceUtils;
import lib.core.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.Bills;
import com.welnoria.jmggly.ui.adapter.SimpleRecyclerAdapter.BaseListAdapter;
import com.welnoria.jmggly.ui.adapter.SimpleRecyclerAdapter.BaseRecyclerAdapter;

import java.util.ArrayList;

public class WithdrawCommissionAdapter extends BaseListAdapter<Bills.HistoryBean> {
    public WithdrawCommissionAdapter(Context context) {
        super(context);
        loadData();
    }

    private void loadData() {
        // The list is created on first use and cleared otherwise, so loading twice never adds to
        // old entries.
        if (getList() == null) {
            setList(new ArrayList<Bills.HistoryBean>());
        } else {
            getList().clear();
        }

        Gson gson = new Gson();
        String data = (String) PreferenceUtils.get(getContext(), "PayBillsRVAdapterData", "");
        String time = DateUtils.format(DateUtils.now(), "yyyy-MM-dd");
        LogUtils.log(AppUtils.isEmpty(data));
        if (AppUtils.isEmpty(data)) {
            for (int i = 0; i < 20; i++) {
                // Math.random()*20+1 falls in [1,21), so the rounded value is 1 to 21 and the fee
                // is 100 to 2100.
                int money = (int)Math.round(Math.random()*20 + 1);
                Bills.HistoryBean bean = new Bills.HistoryBean();
                bean.setTime(time);
                bean.setFee("" + money * 100);
                getList().add(bean);
            }
            PreferenceUtils.put(getContext(), "PayBillsRVAdapterData", gson.toJson(getList()));
        } else {
            ArrayList<Bills.HistoryBean> list = gson.fromJson(data,new TypeToken<ArrayList<Bills.HistoryBean>>(){}.getType());
            // Assumes the cached list has at least one entry.
            LogUtils.log("time = " + time + "; list.get(0).getTime() = " + list.get(0).getTime());
            // Only the first entry's date is checked. A cache written on an earlier day is
            // replaced by 20 new entries.
            if (!time.equals(list.get(0).getTime())) {
                for (int i = 0; i < 20; i++) {
                    // No +1 here, so the value is 0 to 20 and a fee can be 0.
                    int money = (int)Math.round(Math.random()*20);
                    Bills.HistoryBean bean = new Bills.HistoryBean();
                    bean.setTime(time);
                    bean.setFee("" + money * 100);
                    getList().add(bean);
                }
                PreferenceUtils.put(getContext(), "PayBillsRVAdapterData", gson.toJson(getList()));
            } else {
                // Today's cache is used as it is, in place of the empty list.
                setList(list);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public BaseRecyclerAdapter<?>.ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HistoryViewHolder();
    }

    private final class HistoryViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemHolder>.ItemHolder {
        /**
         * Field initializers run after super(R.layout.item_pay_bill) returns, so these lookups run
         * on the holder built from that layout.
         */
        private final TextView descView = (TextView) findViewById(R.id.desc_tv);
        private final TextView timeView = (TextView) findViewById(R.id.time_tv);

        public HistoryViewHolder() {
            super(R.layout.item_pay_bill);
        }

        @Override
        public void bind(int position) {
            Bills.HistoryBean bean = getItem(position);
            // The stored fee string goes into the format placeholder of the
            // successful_withdrawal_commission string.
            descView.setText(String.format(getContext().getString(R.string.successful_withdrawal_commission), bean.getFee()));
            timeView.setText(bean.getTime());
        }
    }
}
