/*
 * Lists character packages using SimpleRecyclerAdapter's BaseListAdapter, which supplies the
 * items. Each card shows quantity, promotion price and list price. Only the card at
 * selectedPosition gets the orange background, and changing the selection rebinds every card.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;

/**
 * The character packages on sale: characters, promotion price and list price; the selected card is
 * highlighted.
 */
public class CharacterPackageAdapter extends SimpleRecyclerAdapter.BaseListAdapter<ChargeInfo> {
    /**
     * 0 means the first package is highlighted until a selection is made.
     */
    private int selectedPosition = 0;

    public CharacterPackageAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is needed because both the old and the new card change their background.
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public SimpleRecyclerAdapter.BaseRecyclerAdapter<?>.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackageViewHolder();
    }

    private final class PackageViewHolder extends SimpleRecyclerAdapter.BaseRecyclerAdapter<SimpleRecyclerAdapter.BaseRecyclerAdapter<?>.ItemHolder>.ItemHolder {
        private final TextView countTv;
        private final TextView priceTv;
        private final TextView originalPriceTv;

        PackageViewHolder() {
            super(R.layout.item_character_package);
            countTv = (TextView) findView(R.id.m_count_tv);
            priceTv = (TextView) findView(R.id.m_price_tv);
            originalPriceTv = (TextView) findView(R.id.m_original_price_tv);
        }

        @Override
        public void bind(int position) {
            ChargeInfo charge = getItem(position);
            // For example a quantity of 10000 reads "10000字符".
            countTv.setText(charge.getQuantity() + "字符");
            priceTv.setText("￥" + charge.getPromotionPrice());
            originalPriceTv.setText("原价￥" + charge.getPrice());
            // Both backgrounds are set on every bind, so a recycled card drops an earlier
            // highlight.
            itemView.setBackgroundResource(position == selectedPosition ? R.drawable.rect_orange_5 : R.drawable.rect_part_white_5);
        }
    }
}
