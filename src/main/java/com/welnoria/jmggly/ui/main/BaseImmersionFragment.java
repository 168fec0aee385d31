package com.welnoria.jmggly.ui.main;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f_2;

import com.gyf.immersionbar.ImmersionBar;
import com.welnoria.jmggly.common.util.ToastApi;
import com.welnoria.jmggly.common.util.ToastHelper;

/**
 * 基类
 */
public class BaseImmersionFragment extends u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f_2 implements ToastApi {

    /**
     * 初始化沉浸式
     *
     */
    protected void onInitImmersionBar(View view) {
        // The default passes darkFont as false.
        initImmersionBar(view, false);

    }


    /**
     * 配置沉浸式状态栏
     */
    protected void initImmersionBar(View view, boolean darkFont) {
        // darkFont feeds two separate calls, so both always get the same value.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.伶慨葒檥泑濛癿茱砞啥(view);
        immersionBar.柮輏鎐爄跥(darkFont);
        immersionBar.貋捪堖蚜鱏蒊(darkFont);
        immersionBar.岍裏貪曹敹琵晛棼欆镀镔旍(true);
        immersionBar.炉誇悮犍鹔韸崲甈棑(16);
        immersionBar.弼虗漷();
    }


    @Override
    public void toast(final CharSequence text) {
        ToastHelper.show(this, text);
    }

    @Override
    public void toast(final Object object, final long duration) {
        ToastHelper.showWithDuration(this, object, duration);
    }

    public void showMessage(String str) {
        FragmentActivity activity = this.熕伣鐮();
        // The loading UI appears only when the host is a BaseActivity. A null or other host makes
        // this a no-op.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(str);
        }
    }


    public void hideMessage() {
        FragmentActivity activity = this.熕伣鐮();
        // Uses the same host check as showMessage, so hiding is a no-op wherever showing was.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
    }

}
