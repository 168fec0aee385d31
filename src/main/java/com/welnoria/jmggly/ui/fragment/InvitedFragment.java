/*
 * Displays invited-history entries (Bills.HistoryBean) in a RecyclerView, or an empty layout with
 * a hint text when there is nothing to show. onCreateView binds rootView, recyclerView and
 * emptyLayout, then switches to the empty state for users who are not logged in. setInvitedList
 * and the Handler built in the constructor both use those fields, so they can only work after
 * onCreateView has run. setInvitedList keeps one adapter over historyList, while the handler
 * builds a fresh adapter for each message.
 */
package com.welnoria.jmggly.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.Bills;
import com.welnoria.jmggly.ui.adapter.InvitedAdapter;
import com.welnoria.jmggly.ui.main.BaseImmersionFragment;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class InvitedFragment extends BaseImmersionFragment {
    RecyclerView recyclerView;
    ConstraintLayout emptyLayout;
    InvitedAdapter adapter;
    View rootView;

    /**
     * Backing list handed to the adapter once; later setInvitedList calls refill it in place
     * instead of replacing the adapter.
     */
    private List<Bills.HistoryBean> historyList = new ArrayList<>();

    public InvitedFragment() {
        // The handler is created but never kept
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 1 carries a Bills in obj and shows its history; what 2 shows the empty
                // state; any other value is ignored.
                switch (msg.what) {
                    case 1:
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        Bills bills = (Bills) msg.obj;
                        List<Bills.HistoryBean> data = bills.getHistory();
                        // The list was made visible just above, so a null or empty history relies
                        // on showEmptyState to flip the two views back.
                        if (data == null || data.isEmpty()) {
                            showEmptyState();
                            return;
                        }

                        adapter = new InvitedAdapter(getContext());
                        adapter.setData(data);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;

                    case 2:
                        showEmptyState();
                        break;
                }
            }
        };
    }

    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        TextView hint = rootView.findViewById(R.id.hint);
        hint.setText("您还没有邀请~");
    }

    /**
     * 未登录时显示空状态
     */
    private void checkInvitedState() {
        UserInfo userInfo = UserInfo.getInstance(MyApplication.getInstance());
        if (!userInfo.isLogin()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            TextView hint = rootView.findViewById(R.id.hint);
            hint.setText("您还没有邀请~");
        }
    }

    /**
     * A null or empty list shows the empty state and leaves historyList and the adapter untouched,
     * so the previous entries stay in the hidden list.
     */
    public void setInvitedList(List<Bills.HistoryBean> list) {
        if (list == null || list.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            TextView hint = rootView.findViewById(R.id.hint);
            hint.setText("您还没有邀请~");
            return;
        }


        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // Copies the elements so historyList does not share the caller's list; for example,
        // passing three entries after an earlier five leaves exactly three.
        historyList.clear();
        historyList.addAll(list);

        // The adapter is created on the first non-empty call only; every call ends with a full
        // notify so the refilled list is redrawn.
        if (adapter == null) {
            adapter = new InvitedAdapter(getContext());
            adapter.setData(historyList);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invited, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        checkInvitedState();
        return rootView;
    }
}
