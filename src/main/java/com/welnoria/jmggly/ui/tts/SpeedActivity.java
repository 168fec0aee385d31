/*
 * Shows a dialog-styled screen with a scale control for voice speed. initView loads the stored
 * speed into the control, the progress listener tracks each change, and the OK handler saves the
 * value, sets the result and broadcasts a refresh before closing.
 */
package com.welnoria.jmggly.ui.tts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.widget.ScaleView;

public class SpeedActivity extends BaseActivity implements ScaleView.ProgressListener {
    private float speed = 0.5f;

    @BindView(R.id.speed)
    ScaleView mScaleView;

    public static void start(Activity activity) {
        try {
            Intent intent = new Intent(activity, SpeedActivity.class);
            // Request code 1045 matches the value onViewClicked passes to setResult, so the caller
            // can pair them.
            activity.startActivityForResult(intent, 1045);
            activity.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ActivityDialogStyle);
    }

    @OnClick({R.id.ok})
    public void onViewClicked() {
        // The float speed is cast to int, which drops its fraction, so a progress of 2.7 is stored
        // as 2.
        AppConfig.getInstance().setVoiceSpeed((int) this.speed);
        setResult(1045);
        // Subscribers on the "refresh" tag get an event tagged "speed" only after the new value is
        // saved.
        RxBus.get().post("refresh", new RefreshEvent<>("speed"));
        finish();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        resetStatusBar();
        this.mScaleView.setProgressListener(this);
        // The stored speed is a string; Float.parseFloat throws NumberFormatException if it is not
        // numeric.
        this.speed = Float.parseFloat(AppConfig.getInstance().getVoiceSpeed());
        this.mScaleView.setProgress((int) this.speed);
    }

    @Override
    public void onProgressChanged(float progress) {
        this.speed = progress;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speed;
    }
}
