/*
 * Shows the invited-user list. initView places InvitedFragment in the container first, and only
 * for a signed-in user sends the request whose parsed history it then hands to the fragment.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.widget.TextView;

import com.google.gson.Gson;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.Bills;
import com.welnoria.jmggly.common.trial.HttpClient;
import com.welnoria.jmggly.ui.fragment.InvitedFragment;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.json.JSONObject;

/**
 * "My invitations": the users the signed-in user invited (scene "invited", rows in the bills'
 * shape), listed by InvitedFragment. Logged out, the fragment shows its empty hint.
 */
public class InvitedActivity extends BaseActivity {
    private InvitedFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invited;
    }

    @Override
    protected void initView() {
        applyTitleBar(findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("我的邀请");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());

        fragment = new InvitedFragment();
        // commitNow attaches the fragment synchronously, so it is in place before the request can
        // answer.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        if (UserInfo.getInstance(this).isLogin()) {
            loadInvited();
        }
    }

    private void loadInvited() {
        HttpClient.call(this, "invited", "", new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                // The reply can arrive after the page is closed; in that case the list is dropped.
                if (!isDestroyed()) {
                    // The whole response body is parsed as Bills with Gson, and only its history
                    // list is passed on.
                    fragment.setInvitedList(new Gson().fromJson(body.toString(), Bills.class).getHistory());
                }
            }

            @Override
            public void onFailed(String message) {
                toast(message);
            }
        });
    }
}
