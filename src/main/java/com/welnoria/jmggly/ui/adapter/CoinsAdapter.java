package com.welnoria.jmggly.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welnoria.jmggly.R;

/**
 * Outer class of the coin row's view holder. ButterKnife finds the holder's binding by its binary
 * name, CoinsAdapter$ViewHolder.
 */
final class CoinsAdapter {

  private CoinsAdapter() {
  }

  /**
   * Fields are filled by CoinsAdapter$ViewHolder_ViewBinding from the row view.
   */
  static class ViewHolder {
    @BindView(R.id.m_coin_tv)
    TextView mCoinTv;
    @BindView(R.id.m_price_tv)
    TextView mPriceTv;
    @BindView(R.id.layout)
    LinearLayout layout;
  }
}
