package com.welnoria.jmggly.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.common.music.Track;
import com.welnoria.jmggly.userdata.storage.AudioItem;

/**
 * Ready-made prompts built on ConfirmDialog: plain notices, yes/no questions, a two-way choice and
 * the naming of a recording or an imported song.
 */
public class ConfirmDialogs {

    /** Notice with one button. */
    public static void show(Context context, String message) {
        show(context, null, message);
    }

    public static void showMessage(Context context, String message) {
        show(context, null, message);
    }

    public static void showTip(Context context, BufferProgressDialog.ConfirmListener listener, String message) {
        show(context, listener, message);
    }

    /**
     * With a listener the prompt has ok and cancel buttons reporting onConfirm / onCancel;
     * without one it is a notice with one button.
     */
    public static void show(Context context, BufferProgressDialog.ConfirmListener listener, String message) {
        if (listener == null) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle("温馨提示");
            dialog.setMessage(message);
            dialog.setPositiveButton("知道了", 0, 0, null);
            dialog.show();
        } else {
            showDialog(context, "温馨提示", message, "确定", "取消", listener);
        }
    }

    public static void showDialog(Context context, String title, String message, String okText, String cancelText,
                                  final BufferProgressDialog.ConfirmListener listener) {
        showSelect(context, title, message, okText, cancelText, which -> {
            if (which == 0) {
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
        });
    }

    /** Two options: the first reports onSelected(0), the second onSelected(1). */
    public static void showSelect(Context context, String title, String message, String first, String second,
                                  final Callback callback) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton(second, v -> callback.onSelected(1));
        dialog.setPositiveButton(first, 0, 0, v -> callback.onSelected(0));
        dialog.show();
    }

    /**
     * Names a new recording (the title proposed is the item's). Saving sets item.title and calls
     * onSave; an empty name reports onError instead.
     */
    public static void show(Context context, final AudioItem item, final SaveCallback callback) {
        askName(context, "保存录音", item.title, "保存", name -> {
            if (TextUtils.isEmpty(name)) {
                callback.onError("作品名称不能为空");
            } else {
                item.title = name;
                callback.onSave();
            }
        });
    }

    /**
     * Names a song being imported as background music (the title proposed is the track's); an
     * empty name keeps the track's name.
     */
    public static void show(Context context, final Track track, final ConfirmCallback callback) {
        askName(context, "导入音乐", track.name, "导入", name -> callback.onConfirm(TextUtils.isEmpty(name) ? track.name : name));
    }

    /** Asks for a name (text proposed); okText hands the trimmed input to onName, cancel closes. */
    private static void askName(Context context, String title, String text, String okText, final ConfirmCallback onName) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage("请输入名称");
        final EditText input = dialog.findViewById(R.id.dialog_input_et);
        input.setVisibility(View.VISIBLE);
        input.setText(text);
        input.setSelection(input.getText().length());
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton(okText, 0, 0, v -> onName.onConfirm(input.getText().toString().trim()));
        dialog.show();
    }

    public interface Callback {
        void onSelected(int which);
    }

    public interface SaveCallback {
        void onSave();

        default void onError(String message) {
        }
    }

    public interface ConfirmCallback {
        void onConfirm(String title);
    }
}
