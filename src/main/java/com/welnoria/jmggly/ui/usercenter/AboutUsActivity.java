/*
 * Sets up the title bar and the version line, then sends every tap through one onClick. From there
 * the terms or privacy page opens in HelpActivity, one of two personal-information lists opens in
 * HistoryActivity, and the back button closes the page.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.ui.personal.HistoryActivity;
import com.welnoria.jmggly.ui.personal.PersonalInfoStore;

/**
 * About page: the app's name and version, its terms and privacy policy, and the lists of personal
 * information the app has collected (clipboard text, screen size).
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        applyTitleBar(findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("关于我们");
        ((TextView) findViewById(R.id.m_version_tv)).setText(getString(R.string.app_name) + " 版本号：" + AppUtils.getVersionCode(this));
        // All five clickable views share this activity as their listener, so a new one needs both
        // a registration here and a case in onClick.
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.m_clipboard_ll).setOnClickListener(this);
        findViewById(R.id.m_display_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.user_statement:
                // Both document pages open in the same HelpActivity; only the title and the
                // address passed to it differ.
                HelpActivity.startWithTitle(this, "用户服务条款", "http://www.docs.example/newapp/default/#/?app=叫卖广告录音&c=ExampleCorp&type=ly&abb=Example");
                break;
            case R.id.privacy:
                HelpActivity.startWithTitle(this, getString(R.string.app_name) + "隐私政策", "http://www.docs.example/newapp/default/#/pages/privacy/xz/privacy?app=叫卖广告录音&c=ExampleCorp&type=ly&abb=Example");
                break;
            case R.id.m_clipboard_ll:
                // HistoryActivity serves both lists; the "key" extra, taken from
                // PersonalInfoStore, picks which stored list it shows.
                startActivity(new Intent(this, HistoryActivity.class).putExtra("key", PersonalInfoStore.clipboardKey));
                break;
            case R.id.m_display_ll:
                startActivity(new Intent(this, HistoryActivity.class).putExtra("key", PersonalInfoStore.displayKey));
                break;
        }
    }
}
