/*
 * Builds the poster page's title bar and buttons, then fetches the link in two chained calls.
 * loadInvite yields a code, and its success callback passes that code to requestInvite, whose
 * result fills url and the link text. A failure at either step shows its message and leaves url
 * null.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.content.Intent;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.ClipboardHelper;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.userdata.trial.InviteRepository;

/**
 * The invitation poster: the app's name and the signed-in user's invitation link (fetched in the
 * two steps of InviteRepository), with buttons to copy the link and to share it to another app.
 */
public class QrCodeActivity2 extends BaseActivity {
    private TextView linkTv;
    /**
     * Null until both requests succeed; copy and share read it and do nothing while it is null.
     */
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
        findViewById(R.id.share_tv).setOnClickListener(v -> {
            if (url != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the app name, a space and the link; createChooser asks the
                // user to pick the receiving app each time.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + url);
                startActivity(Intent.createChooser(intent, "分享到:"));
            }
        });

        // One repository instance serves both steps; it is final so the inner callback can use it.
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
