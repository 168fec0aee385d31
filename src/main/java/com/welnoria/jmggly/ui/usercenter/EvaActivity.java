/*
 * Satisfaction-survey screen: the user picks a star rating, may type a comment, and submits both
 * through EvaApi. The rating bar listener and the text watcher keep ratingValue and commentText up
 * to date, and the submit click checks them before it calls submitEvaluation. Submitting needs a
 * rating and a logged-in user, and the screen closes only after a successful submit.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.common.net.ApiHelper;
import com.welnoria.jmggly.core.request.EvaApi;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.ui.main.BaseActivity;

import com.welnoria.jmggly.common.util.ToastHelper;

public class EvaActivity extends BaseActivity {

    /**
     * Null until the rating bar reports a change, which is what blocks submission before the user
     * rates. It holds the float as text, for example 3.5f becomes "3.5".
     */
    String ratingValue;
    /**
     * Starts empty so that an untouched comment still gives a "rating|" payload.
     */
    String commentText = "";
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_limit_tv)
    TextView mLimitTv;
    @BindView(R.id.m_eva_star)
    SimpleRatingBar mEvaStar;

    private void submitEvaluation() {
        // The content is "rating|comment", for example "4.0|good", or "4.0|" if nothing was typed.
        new EvaApi(this).submit("满意度测评", "满意度", ratingValue + "|" + commentText, "", "", new ConfirmListener() {
            @Override
            public void onSuccess(String message) {
                dismissLoading();
                ToastHelper.showToast(EvaActivity.this, "满意度测评已提交!");
                finish();
            }

            // checkTokenState passes the message on to the one-argument failure below.
            @Override
            public void onFailed(String msg, String stackInfo) {
                ApiHelper.checkTokenState(this, msg, stackInfo);
            }

            @Override
            public void onFailed(String msg) {
                // The failure toast is fixed text and does not show the server message.
                ToastHelper.showToast(EvaActivity.this, "满意度提交失败!");
                dismissLoading();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eva;
    }

    @OnClick({R.id.m_back_iv, R.id.m_eva_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                this.finish();
                break;
            case R.id.m_eva_tv:
                // The rating is checked before login, so a user who has not rated is asked to rate
                // rather than being sent to login.
                if (AppUtils.isEmpty(ratingValue)) {
                    ToastHelper.showToast(this, "请给满意度打分!");
                } else {
                    // A logged-out user goes to login without a loading indicator, and the rating
                    // and comment stay in this screen's fields.
                    if (!UserInfo.getInstance().isLogin()) {
                        AppUtils.goToLogin(this);
                        return;
                    }
                    // The loading indicator is dismissed by the success callback or the failure
                    // callbacks.
                    showLoading("提交中...");
                    submitEvaluation();
                }
                break;
        }
    }

    @Override
    protected void initView() {
        applyTitleBar(mRootLl);
        mTitleTv.setText("满意度测评");
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. The counter shows the current length against 200,
                // for example "12/200".
                commentText = mInputEt.getText().toString();
                mLimitTv.setText(commentText.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEvaStar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // fromUser is ignored, so changes made by code count too. For example, 4 stars
                // gives "4.0".
                ratingValue = rating + "";
            }
        });
    }
}
