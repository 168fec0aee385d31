package com.welnoria.jmggly.userdata.storage;

import android.content.Context;

import com.welnoria.jmggly.bl.common.StoragePaths;

import java.io.File;

/**
 * The image dir, where an exported sample leaves its mark (a file named by its sample id), so a
 * later export of it is known.
 */
public class StorageHelper {
    private final File dir;

    private StorageHelper(File dir) {
        this.dir = dir;
    }

    public static StorageHelper getImgDir(Context context) {
        return new StorageHelper(new File(StoragePaths.getImgDir()));
    }

    /** The sample's file, or null. */
    public File findImage(String sampleId) {
        File file = new File(dir, String.valueOf(sampleId));
        return sampleId != null && file.exists() ? file : null;
    }

    public void prepare(AudioItem item) {
        if (item.sampleId == null) {
            return;
        }
        dir.mkdirs();
        try {
            new File(dir, item.sampleId).createNewFile();
            item.hasImage = true;
        } catch (Exception ignored) {
            // Without a mark the sample is checked again next time.
        }
    }
}
