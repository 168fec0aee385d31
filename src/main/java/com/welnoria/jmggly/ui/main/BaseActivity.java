package com.welnoria.jmggly.ui.main;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.welnoria.jmggly.dialog.LoadingDialog;
import com.welnoria.jmggly.common.util.HandlerHelper;
import com.welnoria.jmggly.common.util.ToastApi;
import com.welnoria.jmggly.common.util.HandlerProvider;
import com.welnoria.jmggly.common.util.ResourceContext;
import com.welnoria.jmggly.common.util.ToastHelper;

public abstract class BaseActivity extends AppCompatActivity implements ResourceContext, ToastApi, HandlerProvider {

    LoadingDialog loadingDialog;


    /**
     * The unbinder.
     */
    private Unbinder unbinder = null;

    /**
     * Whether the activity is locked to portrait orientation.
     */
    protected boolean requiresPortrait() {
        // Subclasses return false to leave the orientation unlocked.
        return true;
    }

    /**
     * 获得布局文件id.
     *
     * @return the layout id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View.
     */
    protected abstract void initView();

    /**
     * Sets the layout, binds the views, applies the orientation and sets up the views.
     *
     * @param savedInstanceState the saved instance state, or null
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding has to follow setContentView, because ButterKnife looks up the views in the
        // layout that call inflates.
        unbinder = ButterKnife.bind(this);
        /*
         To force portrait mode
	  */
        if (requiresPortrait())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs after binding, so subclasses can use their bound view fields inside initView.
        setupViews();
    }

    /**
     * Unbinds the views bound in {@link #onCreate(Bundle)}.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate once the activity is destroyed.
        unbinder.unbind();
    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Sets up views by calling {@link #initView()}.
     */
    private void setupViews() {
        initView();
    }

    /**
     * Applies the immersion status bar to the given view.
     *
     * @param titleBar the view used as the status bar view
     */
    protected void applyTitleBar(final View titleBar) {
        applyStatusBar(titleBar, true);
    }

    protected void applyTitleBar(final View titleBar, final boolean darkFont) {
        final ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(titleBar);
        immersionBar.statusBarDarkFont(darkFont);
        immersionBar.navigationBarDarkIcon(darkFont);
        immersionBar.init();
    }

    protected void resetStatusBar() {
        // Passes no status bar view and a light status bar font.
        applyStatusBar(null, false);
    }

    protected void applyStatusBar(final View statusBar, final boolean darkFont) {
        final ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBarMarginTop(statusBar);
        immersionBar.statusBarDarkFont(darkFont);
        immersionBar.navigationBarDarkIcon(darkFont);
        immersionBar.init();
    }


    public void showLoading(final String msg) {

        // UI work is handed to runOnUiThread, so showLoading may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once, with the first message, and reused afterwards; later
                // calls only pass their new message to show.
                if (null == loadingDialog) {
                    loadingDialog = new LoadingDialog(BaseActivity.this, msg);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show(msg);
            }
        });
    }

    public void dismissLoading() {
        // The null check runs on the UI thread too, after any showLoading posted before it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context for ResourceContext callers.
        return this;
    }

    @Override
    public void toast(final CharSequence msg) {
        ToastHelper.show(this, msg);
    }

    @Override
    public void toast(final Object msg, final long duration) {
        ToastHelper.showWithDuration(this, msg, duration);
    }


    @Override
    public boolean post(final Runnable runnable) {
        return HandlerHelper.post(this, runnable);
    }

    @Override
    public boolean postDelayed(final Runnable runnable, final long delayMs) {
        return HandlerHelper.postDelayed(this, runnable, delayMs);
    }

    @Override
    public boolean postAtTime(final Runnable runnable, final long uptimeMs) {
        return HandlerHelper.postAtTime(this, runnable, uptimeMs);
    }

    @Override
    public void clearCallbacks() {
        HandlerHelper.removeCallbacks(this);
    }
}
