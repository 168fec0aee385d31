package com.welnoria.jmggly.userdata.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.userdata.service.VipManager;
import com.welnoria.jmggly.userdata.storage.AudioItem;

import java.io.File;

/**
 * Shares a work (its mp3 when there is one, else its address) and checks that an exported sample's
 * mp3 is at hand. Members are free of the ad container.
 */
public class ExportManager {
    private static ExportManager instance;
    private final Context context;

    private ExportManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ExportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExportManager(context);
        }
        return instance;
    }

    public static ExportManager get() {
        return getInstance(MyApplication.getInstance());
    }

    public boolean isAdFree() {
        return VipManager.getInstance().isVip() || VipManager.getInstance().isSvip();
    }

    public void share(AudioItem item, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = item.fileName != null ? new File(item.getFilePath()) : null;
        if (file == null || !file.exists()) {
            file = item.localPath != null ? new File(item.localPath) : null;
        }
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            String link = item.shareUrl != null ? item.shareUrl : item.downloadUrl != null ? item.downloadUrl : item.mp3Url;
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, (item.title == null ? "" : item.title + " ") + (link == null ? "" : link));
        }
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /** Marks a sample whose mp3 is downloaded already as cached, so the export need not fetch it. */
    public void checkExport(AudioItem item) {
        if (item.mp3Url != null && new File(item.getLocalPath()).length() > 0) {
            item.isCached = true;
        }
    }
}
