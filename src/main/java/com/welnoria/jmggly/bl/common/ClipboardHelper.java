/*
 * Copies text to the system clipboard behind a consent prompt and keeps a stored history of each
 * copy. copyWithPermission reads two saved preference flags to decide whether to show a dialog
 * first. Both the dialog's callback and the direct path end in copyAndRecord. That method sets the
 * clip, shows a toast and appends a timestamped entry to the list saved under the clipboard key.
 */
package com.welnoria.jmggly.bl.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.welnoria.jmggly.bl.bizinterface.model.PersonalInfo;
import com.welnoria.jmggly.userdata.listener.ActionCallback;
import com.welnoria.jmggly.ui.personal.PersonalInfoStore;

import java.util.List;

import com.welnoria.jmggly.common.util.ToastHelper;

import common.util.common.PreferenceUtils;

public class ClipboardHelper {

    private static ClipboardHelper instance;

    private Context context;

    ClipboardManager clipboardManager;

    private ClipboardHelper(Context context) {
        this.context = context;
        // The manager is looked up once here, and all later copies reuse it.
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    // Copies the text and appends it to the stored clipboard history
    private void copyAndRecord(String content) {
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
        ToastHelper.showToast(context,"");

        // The history is read, extended in memory and written back whole, so load must return a
        // list that accepts add.
        List<PersonalInfo> infos = PersonalInfoStore.getInstance().load(PersonalInfoStore.clipboardKey);
        PersonalInfo personalInfo = new PersonalInfo();
        // time holds a display string built from the current time in whole seconds, while
        // timestamp below keeps the millisecond value as text.
        personalInfo.time = AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        personalInfo.content = content;
        personalInfo.timestamp = System.currentTimeMillis() +"";
        infos.add(personalInfo);

        PersonalInfoStore.getInstance().save(PersonalInfoStore.clipboardKey, infos);
    }

    /**
     * The instance is built once and then reused, so the Context stored in it is whichever one the
     * first caller passed; later callers' contexts only reach copyWithPermission through its
     * parameter.
     */
    public static ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper(context);
                }
            }
        }

        return instance;
    }

    // Asks for clipboard consent on first use or after a refusal, otherwise copies directly
    public void copyWithPermission(Context context, final String content) {
        // The first-request flag defaults to true when it was never saved. It is cleared before
        // the dialog is shown, so later calls skip this branch however the dialog ends.
        boolean first = (boolean) PreferenceUtils.get(context, "first_request_clipboard", true);
        if (first) {
            PreferenceUtils.put(context, "first_request_clipboard", false);
            AppUtils.showTwoButtonDialog(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new ActionCallback() {
                @Override
                public void onAction() {
                    // Consent clears the refusal flag, so the next call copies without asking.
                    PreferenceUtils.put(context, "refuse_clipboard", false);
                    copyAndRecord(content);
                }
            });
        } else {
            // After the first request, a saved refusal brings the same dialog back on each call.
            // When the flag is absent or false, the text is copied straight away.
            boolean refuse = (boolean) PreferenceUtils.get(context, "refuse_clipboard", false);
            if (refuse) {
                AppUtils.showTwoButtonDialog(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new ActionCallback() {
                    @Override
                    public void onAction() {
                        PreferenceUtils.put(context, "refuse_clipboard", false);
                        copyAndRecord(content);
                    }
                });
            } else {
                copyAndRecord(content);
            }
        }
    }
}
