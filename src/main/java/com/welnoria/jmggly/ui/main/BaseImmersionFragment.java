/*
 * Base fragment that configures the ImmersionBar status and navigation bar for its window, shows
 * toasts through ToastHelper, and drives a loading indicator on the host activity. Subclasses call
 * onInitImmersionBar, or initImmersionBar to choose dark icons, with the view that stands in for
 * the status bar. showMessage and hideMessage only take effect while the fragment is attached to a
 * BaseActivity.
 */
package com.welnoria.jmggly.ui.main;

import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.welnoria.jmggly.common.util.ToastApi;
import com.welnoria.jmggly.common.util.ToastHelper;

/**
 * 基类
 */
public class BaseImmersionFragment extends Fragment implements ToastApi {

    /**
     * 初始化沉浸式
     *
     */
    protected void onInitImmersionBar(View view) {
        // Defaults to light status-bar font and light navigation icons, which suits a dark header.
        initImmersionBar(view, false);

    }


    /**
     * 配置沉浸式状态栏
     */
    protected void initImmersionBar(View view, boolean darkFont) {
        // The ImmersionBar settings below are collected first and only applied when init() runs,
        // so init() must stay the last call.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarView(view);
        immersionBar.statusBarDarkFont(darkFont);
        immersionBar.navigationBarDarkIcon(darkFont);
        // keyboardEnable with ADJUST_RESIZE shrinks the window when the soft keyboard opens, so
        // input fields under it stay visible.
        immersionBar.keyboardEnable(true);
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        immersionBar.init();
    }


    @Override
    public void toast(final CharSequence text) {
        ToastHelper.show(this, text);
    }

    @Override
    public void toast(final Object object, final long duration) {
        ToastHelper.showWithDuration(this, object, duration);
    }

    /**
     * The activity this fragment is attached to, or null while detached.
     */
    public FragmentActivity getAttachActivity() {
        return getActivity();
    }

    public void showMessage(String str) {
        FragmentActivity activity = this.getActivity();
        // When detached, getActivity() is null and the instanceof test fails, so the call does
        // nothing instead of throwing; a host that is not a BaseActivity is skipped the same way.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(str);
        }
    }


    public void hideMessage() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
    }

}
