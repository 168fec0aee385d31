/*
 * Account-deletion screen that shows a web page in a WebView. When confirm is tapped, it asks
 * TrialManager to unregister the current account, using credentials from the UserInfo singleton.
 * TrialManager's callbacks post messages to a Handler, which either re-enables confirm and shows
 * an error dialog, or runs clearLocalDataAndExit on success. That method waits for
 * ResultCallback's pay-status check, then wipes authorizations, local files, preferences and
 * cached user state and finishes. confirm stays unclickable from the tap until a failure message
 * arrives.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.ScreenUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.dialog.ConfirmDialogs;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.userdata.trial.TrialManager;
import com.welnoria.widget.GradientView;
import com.welnoria.widget.ProgressWheel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.util.common.PreferenceUtils;

public class UnregisterActivity extends BaseActivity {

	@BindView(R.id.loading_layout)
	RelativeLayout loadingLayout;
	@BindView(R.id.m_title_tv)
	TextView mTitleTv;
	@BindView(R.id.m_root_ll)
	LinearLayout mRootLl;
	@BindView(R.id.webView1)
	WebView wv;
	@BindView(R.id.progress_wheel)
	ProgressWheel mProgressWheel;
	@BindView(R.id.confirm)
	GradientView confirm;

	/**
	 * Launch failures are caught and only printed, so a caller never sees an exception from
	 * opening this screen.
	 */
	public static void start(Activity activity) {
		try {
			activity.startActivity(new Intent(activity, UnregisterActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_unregister;
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the activity.
	 * TrialManager callbacks are therefore handled on that thread, whatever thread they arrive on.
	 * Returning false lets Handler's own handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					// On failure, re-enabling confirm is the only path that lets the user try
					// again.
					confirm.setClickable(true);
					ConfirmDialogs.show(UnregisterActivity.this, "认证出错，请退出后重新登录，然后再试一次， 或者您也可以联系客服进行删除！");
					break;
				case 1:
					Toast.makeText(UnregisterActivity.this, "注销成功！", Toast.LENGTH_LONG).show();
					clearLocalDataAndExit();
					break;
			}
			return false;
		}
	});

	private void unregisterAccount() {
		// Each tap builds a new TrialManager. The four auth values are read from UserInfo at call
		// time, so they match whichever account is stored then.
		final TrialManager trialManager = new TrialManager(UnregisterActivity.this);
		trialManager.unregister(new TrialManager.Callback() {
			@Override
			public void onSuccess(final String coins) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailed(String error) {
				Message message = handler.obtainMessage(2);
				message.obj = error;
				message.sendToTarget();
			}
		}, UserInfo.getInstance(this).authType, UserInfo.getInstance(this).authName, UserInfo.getInstance(this).authPassword, UserInfo.getInstance(this).authUnionid);
	}

	@OnClick({R.id.m_back_iv, R.id.confirm})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.m_back_iv:
				// Back moves through the WebView's page history first and closes the screen only
				// when there is no earlier page.
				if (wv.canGoBack()) {
					wv.goBack();
				} else {
					finish();
				}
				break;
			case R.id.confirm:
				// Disabled before the request starts, so a second tap cannot send a second
				// unregister while one is pending.
				confirm.setClickable(false);
				unregisterAccount();
				break;
		}
	}

	/**
	 * finish runs only after every cleanup step succeeds. If ResultCallback reports failure, the screen
	 * stays open with confirm still disabled.
	 */
	public void clearLocalDataAndExit() {
		// All cleanup runs only inside the success callback of this pay-status check.
		ResultCallback.getInstance(UnregisterActivity.this).checkPayStatus(new ResultCallback.PayResult() {
			@Override
			public void onSuccess() {
				// Drop third-party authorizations, local files and cached user state
				UMShareAPI.get(UnregisterActivity.this).deleteOauth(UnregisterActivity.this, SHARE_MEDIA.WEIXIN, null);
				UMShareAPI.get(UnregisterActivity.this).deleteOauth(UnregisterActivity.this, SHARE_MEDIA.QQ, null);

				// Deletes the contents of the app storage root and of the package's cache,
				// databases and shared_prefs directories.
				FileUtils.deleteFilesInDir(StoragePaths.getRootPath());
				FileUtils.deleteFilesInDir("/data/data/com.welnoria.jmggly/cache");
				FileUtils.deleteFilesInDir("/data/data/com.welnoria.jmggly/databases");
				FileUtils.deleteFilesInDir("/data/data/com.welnoria.jmggly/shared_prefs");

				// UserInfo is reset before the refresh event is posted, so a subscriber that
				// re-reads it in response sees the cleared values.
				UserInfo.getInstance(UnregisterActivity.this).reset();
				RxBus.get().post("refresh", new RefreshEvent<>("userinfo"));
				CryptographicUtils cryptographicUtils = new CryptographicUtils();
				// Hands CryptographicUtils an empty user id as part of the sign-out.
				cryptographicUtils.setUserId("", UnregisterActivity.this);
				PreferenceUtils.clear(UnregisterActivity.this);

				finish();
			}

			@Override
			public void onFailed(String error) {
				Toast.makeText(UnregisterActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void initView() {
		mTitleTv.setText("注销账号");
		applyTitleBar(mRootLl);
		// Cache, form data, history and all WebStorage data are cleared before loading, so the
		// page opens without state from earlier visits.
		wv.clearCache(true);
		wv.clearFormData();
		wv.clearHistory();
		WebStorage.getInstance().deleteAllData();
		wv.getSettings().setJavaScriptEnabled(true);
		mProgressWheel.setBarWidth(ScreenUtils.dpToPx(1.5f));
		wv.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading overlay hides only at 100 percent and reappears for any lower value,
				// so each new navigation shows it again.
				if (100 == newProgress) {
					loadingLayout.setVisibility(View.GONE);
				} else {
					if (loadingLayout.getVisibility() != View.VISIBLE) {
						loadingLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links load in this same WebView. Links with any other scheme are
				// neither loaded nor passed on, because true is returned in every case.
				if (url.startsWith("http")) {
					view.loadUrl(url);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		wv.loadUrl("http://www.app-host.example/app/default/unregister/yyhczs_unregister.html");
	}

}
