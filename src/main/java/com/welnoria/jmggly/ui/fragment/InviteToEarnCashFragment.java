/*
 * Shows either a static how-to-earn image or a commission list, chosen by the int "type" argument
 * that newInstance puts in the fragment's arguments. onCreateView inflates the layout and then
 * initViews reads the argument and toggles the two views, so only one of them is visible.
 */
package com.welnoria.jmggly.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.ui.adapter.WithdrawCommissionAdapter;
import com.welnoria.jmggly.ui.main.BaseImmersionFragment;

public class InviteToEarnCashFragment extends BaseImmersionFragment {
    private ImageView howToMakeMoneyImage;
    private RecyclerView recyclerView;
    private View rootView;

    private WithdrawCommissionAdapter adapter;

    private int type;

    public static InviteToEarnCashFragment newInstance(int type) {
        InviteToEarnCashFragment fragment = new InviteToEarnCashFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        howToMakeMoneyImage = rootView.findViewById(R.id.how_to_make_money_iv);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        Bundle bundle = getArguments();
        // Falls back to 0 when the key is missing, so arguments without "type" show the image; the
        // arguments Bundle itself must exist, as newInstance ensures.
        type = bundle.getInt("type", 0);
        if (type == 0) {
            howToMakeMoneyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            howToMakeMoneyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is built only for non-zero types, so it stays null while the image is
            // shown.
            adapter = new WithdrawCommissionAdapter(getActivity());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invite_to_earn_cash, null);
        initViews();
        return rootView;
    }
}
