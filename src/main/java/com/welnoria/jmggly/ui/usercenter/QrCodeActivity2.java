package com.welnoria.jmggly.ui.usercenter;

import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.ClipboardHelper;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;
import com.welnoria.jmggly.userdata.trial.InviteRepository;

/**
 * The invitation poster: the app's name and the signed-in user's invitation link (fetched in the
 * two steps of InviteRepository), with buttons to copy the link and to save the poster as a picture.
 */
public class QrCodeActivity2 extends BaseActivity {
    private TextView linkTv;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code2;
    }

    @Override
    protected void initView() {
        applyTitleBar(findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("专属海报");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        linkTv = findViewById(R.id.link_tv);
        findViewById(R.id.copy_tv).setOnClickListener(v -> {
            if (url != null) {
                ClipboardHelper.getInstance(this).copyWithPermission(this, url);
                toast("复制成功");
            }
        });
        findViewById(R.id.save_tv).setOnClickListener(v -> AppUtils.saveInviteImage(
                AppUtils.captureView(findViewById(R.id.poster_ll)), this, new DialogClickListener() {
                    @Override
                    public void onClick(int index) {
                        toast("海报已保存到相册");
                    }
                }));

        final InviteRepository repository = new InviteRepository(this);
        repository.loadInvite(new ConfirmListener() {
            @Override
            public void onSuccess(String code) {
                repository.requestInvite(code, new ConfirmListener() {
                    @Override
                    public void onSuccess(String link) {
                        url = link;
                        linkTv.setText(link);
                    }

                    @Override
                    public void onFailed(String message) {
                        toast(message);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                toast(message);
            }
        });
    }
}
