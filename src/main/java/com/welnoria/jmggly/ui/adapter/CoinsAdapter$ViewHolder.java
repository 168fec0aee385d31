package com.welnoria.jmggly.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welnoria.jmggly.R;

/**
 * Fields are filled by CoinsAdapter$ViewHolder_ViewBinding from the row view.
 */
class CoinsAdapter$ViewHolder {
  @BindView(R.id.m_coin_tv)
  TextView mCoinTv;
  @BindView(R.id.m_price_tv)
  TextView mPriceTv;
  @BindView(R.id.layout)
  LinearLayout layout;
}
