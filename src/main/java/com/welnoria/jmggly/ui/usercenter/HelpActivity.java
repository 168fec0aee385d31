/*
 * Shows a web page in a WebView under a title bar, started through either static helper with a URL
 * and, optionally, a fixed title. initView reads the extras, wipes cached web data and enables
 * JavaScript and DOM storage. It then installs clients that show a loading overlay until progress
 * reaches 100, fill in the page title when none was given and cancel loads that hit certificate
 * errors, and finally loads the URL. The back key and the back icon both step back through the
 * WebView history before finishing the activity.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoria.jmggly.bl.common.AppUtils;
import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.ScreenUtils;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.widget.ProgressWheel;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.webView1)
    WebView wv;
    @BindView(R.id.progress_wheel)
    ProgressWheel mProgressWheel;
    @BindView(R.id.loading_layout)
     RelativeLayout loadingLayout;
    @BindView(R.id.m_title_tv)
     TextView titleTextView;
    @BindView(R.id.part_line)
     View partLine;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    String url;
    String title;

    /**
     * Any failure to start the activity is caught and only printed, so callers get no signal.
     */
    public static void startWithTitle(Activity activity, String title, String url) {
        try {
            Intent intent = new Intent(activity, HelpActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key_url", url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * No title extra is set here, so the title bar is filled from the loaded page in
     * onPageFinished.
     */
    public static void startWithUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(activity, HelpActivity.class);
            intent.putExtra("key_url", url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果可以返回上一个页面，则返回上一个页面，否则finish。
     */
    private void goBackOrFinish() {
        if (wv.canGoBack()) {
            wv.goBack(); // Get back to previous page when available
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        wv.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wv.onResume();
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked() {
        goBackOrFinish();
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);

        Intent intent = getIntent();
        // Read as a Serializable extra, which works because a String was stored with putExtra.
        url = (String) intent.getSerializableExtra("key_url");
        // The assignment stores the title field; onPageFinished later checks it to decide whether
        // to use the page's own title.
        if (!AppUtils.isEmpty(title = intent.getStringExtra("title"))) {
            titleTextView.setText(title);
        }
        partLine.setVisibility(View.GONE);

        applyTitleBar(mRootLl);
        // Cache, form data, history and all web storage are wiped before the load, so no earlier
        // page state carries over.
        wv.clearCache(true);
        wv.clearFormData();
        wv.clearHistory();
        WebStorage.getInstance().deleteAllData();
        wv.getSettings().setJavaScriptEnabled(true); // 可用JS
        wv.getSettings().setDomStorageEnabled(true);
        mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        mProgressWheel.setBarWidth(ScreenUtils.dpToPx(1.5f));

        WebSettings settings = wv.getSettings();

        settings.setPluginState(WebSettings.PluginState.ON);

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (loadingLayout != null) {
                    // At 100 the overlay hides; any lower value shows it again, for example when a
                    // link starts a new load.
                    if (100 == newProgress) {
                        loadingLayout.setVisibility(View.GONE);
                    } else if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView wv, String url) {

                if (AppUtils.isEmpty(title)) {
                    if (titleTextView != null) {
                        titleTextView.setText(wv.getTitle());
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书错误时取消加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load clicked links itself instead of handing
                // them to another app.
                return false;
            }
        });
        wv.loadUrl(url);
    }

   @Override
   protected int getLayoutId() {

        return R.layout.activity_help;
    }
}
