/*
 * Shows a list of PersonalInfo records for the "key" string extra of the launching intent, under a
 * fixed title, and closes when the back icon is tapped. The view fields are set by the matching
 * binding class, so initView relies on them being bound first; getLayoutId names the layout they
 * come from.
 */
package com.welnoria.jmggly.ui.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.PersonalInfo;
import com.welnoria.jmggly.ui.adapter.HistoryAdapter;
import com.welnoria.jmggly.ui.main.BaseActivity;

import java.util.List;

public class HistoryActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_history_lv)
    ListView mHistoryLv;
    HistoryAdapter historyAdapter;
    String historyKey;

    @OnClick({R.id.m_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        applyTitleBar(mRootLl);
        mTitleTv.setText("个人信息收集清单");
        // If the intent carries no "key" extra, this is null, and that null goes to queryByKey
        // unchanged.
        historyKey = getIntent().getStringExtra("key");
        List<PersonalInfo> list = PersonalInfoStore.getInstance().queryByKey(historyKey);
        historyAdapter = new HistoryAdapter(this);
        // The records are given to the adapter before it is attached, so the list view draws them
        // on its first layout.
        historyAdapter.setRecords(list);
        mHistoryLv.setAdapter(historyAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }
}
