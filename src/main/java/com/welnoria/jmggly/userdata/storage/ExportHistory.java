/*
 * Keeps the works list in memory and mirrors it to works.data in the conf dir as Gson JSON. The
 * list is read once, when the singleton is created, and every save or remove rewrites the whole
 * file. All access methods are synchronized on the one instance, and getList hands out a copy, so
 * callers never touch the live list.
 */
package com.welnoria.jmggly.userdata.storage;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnoria.jmggly.bl.common.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;

/**
 * The user's works (recordings, syntheses and exported samples), newest first, kept in the app's
 * conf dir. Saving an item whose audioId is already listed replaces it.
 */
public class ExportHistory {
    private static final String TAG = "ExportHistory";
    private static ExportHistory instance;
    /**
     * Index 0 is the newest entry, because new items are inserted at the front.
     */
    private final ArrayList<AudioItem> items;

    private ExportHistory() {
        items = load();
    }

    public static synchronized ExportHistory getInstance(Context context) {
        if (instance == null) {
            instance = new ExportHistory();
        }
        return instance;
    }

    public synchronized void save(AudioItem item) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            AudioItem old = items.get(i);
            // Matches the same object, or an equal non-null audioId; an item without an audioId
            // matches only itself.
            if (old == item || (item.audioId != null && item.audioId.equals(old.audioId))) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            // A replaced item keeps its place in the list instead of moving to the front.
            items.set(index, item);
        } else {
            items.add(0, item);
        }
        write();
    }

    public synchronized void remove(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            AudioItem old = items.get(i);
            if (old == item || (item.audioId != null && item.audioId.equals(old.audioId))) {
                items.remove(i);
                write();
                return;
            }
        }
    }

    /**
     * sampleId must not be null, since equals is called on it; the first item with that sample id
     * is returned.
     */
    public synchronized AudioItem getItem(String sampleId) {
        for (AudioItem item : items) {
            if (sampleId.equals(item.sampleId)) {
                return item;
            }
        }
        return null;
    }

    public synchronized ArrayList<AudioItem> getList() {
        return new ArrayList<>(items);
    }

    private static File file() {
        return new File(StoragePaths.getFilesConfDir() + "works.data");
    }

    private static ArrayList<AudioItem> load() {
        File file = file();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                ArrayList<AudioItem> list = new Gson().fromJson(reader, new TypeToken<ArrayList<AudioItem>>() {
                }.getType());
                // Gson returns null for an empty file, which falls through to an empty list.
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                // A file that cannot be read or parsed is logged and the list starts empty; the
                // next write overwrites the file.
                Log.e(TAG, "cannot read the works list", e);
            }
        }
        return new ArrayList<>();
    }

    private void write() {
        File file = file();
        // Creates the conf dir on the first write, since it may not exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new Gson().toJson(items).getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "cannot save the works list", e);
        }
    }
}
