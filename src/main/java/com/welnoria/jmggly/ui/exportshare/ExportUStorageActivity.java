/*
 * Reads the work from the extra "data" and asks the exporter whether this user's sid may export.
 * Only after a yes does it let the user pick a folder in the system document-tree picker.
 * onActivityResult then creates an audio/mpeg document, named after the work's file name, in the
 * picked folder and copies the local file into it.
 */
package com.welnoria.jmggly.ui.exportshare;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.userdata.export.AudioExporter;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an exported mp3 to a U-storage (a USB drive the user picks). The server must first grant
 * the export (AudioExporter.queryExportPermission); without its yes nothing is copied.
 */
public class ExportUStorageActivity extends BaseActivity {
    private static final int REQUEST_TREE = 1;
    private AudioItem item;
    /**
     * This is false until the permission answer arrives, so a tap before then is refused too.
     */
    private boolean permitted;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_export_ustorage;
    }

    @Override
    protected void initView() {
        item = (AudioItem) getIntent().getSerializableExtra("data");
        applyTitleBar(findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("导出到U盘");
        ((TextView) findViewById(R.id.m_name_tv)).setText(item.fileName);
        final TextView tipTv = findViewById(R.id.m_tip_tv);
        tipTv.setText("正在查询导出权限...");
        // The callback switches to the UI thread because it writes permitted and the tip view.
        AudioExporter.getInstance(this).queryExportPermission(UserInfo.getInstance(this).sid, success -> runOnUiThread(() -> {
            permitted = success;
            tipTv.setText(success ? "请插入U盘后点击下方按钮，选择U盘目录" : "暂无U盘导出权限，请联系客服");
        }));
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_sure_tv).setOnClickListener(v -> {
            if (permitted) {
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
            } else {
                toast("暂无U盘导出权限");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code or missing data leaves the screen open with no
        // message.
        if (requestCode != REQUEST_TREE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri tree = data.getData();
        // The picked tree URI is turned into the document URI of its root folder, which
        // createDocument needs as the parent.
        Uri dir = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
        try {
            Uri doc = DocumentsContract.createDocument(getContentResolver(), dir, "audio/mpeg", item.fileName);
            // try-with-resources closes both streams even when the copy throws; the 8192-byte
            // buffer moves the file in chunks until read returns 0 or -1.
            try (InputStream in = new FileInputStream(item.getFilePath());
                 OutputStream out = getContentResolver().openOutputStream(doc)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            toast("已导出到U盘");
            finish();
        } catch (Exception e) {
            toast("导出失败，请检查U盘");
        }
    }
}
