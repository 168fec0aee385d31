/*
 * Binds a list of Bills.HistoryBean records into RecyclerView rows built from the item_invited
 * layout, each row showing a user id, a name and a time. The adapter creates an InvitedViewHolder
 * for each row it is asked for; the holder looks up its three text views once, when it is built,
 * and fills them from the item at the bound position.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.Bills;

import com.welnoria.jmggly.bl.common.AppUtils;

public class InvitedAdapter extends SimpleRecyclerAdapter.BaseListAdapter<Bills.HistoryBean> {

    public InvitedAdapter(Context context) {
        super(context);
    }

    @Override
    public SimpleRecyclerAdapter.BaseRecyclerAdapter<?>.ItemHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new InvitedViewHolder();
    }

    private final class InvitedViewHolder extends SimpleRecyclerAdapter.BaseRecyclerAdapter<SimpleRecyclerAdapter.BaseRecyclerAdapter<?>.ItemHolder>.ItemHolder {

        private final TextView idText;
        private final TextView nameText;
        private final TextView timeText;

        public InvitedViewHolder() {
            super(R.layout.item_invited);
            idText = (TextView) findView(R.id.id_tv);
            nameText = (TextView) findView(R.id.name_tv);
            timeText = (TextView) findView(R.id.time_tv);
        }

        @Override
        public void bind(int position) {
            Bills.HistoryBean data = getItem(position);
            // A null or empty name, as AppUtils.isEmpty judges it, is shown as a fixed placeholder
            // string, so a row never has a blank name field.
            if(!AppUtils.isEmpty(data.getName())) {
                nameText.setText(data.getName());
            } else {
                nameText.setText("未知");
            }
            timeText.setText(data.getTime());
            idText.setText(data.getUserid());
        }
    }
}
