package com.welnoria.jmggly.dialog;

import android.app.Activity;

import com.welnoria.jmggly.userdata.listener.DialogClickListener;

import java.util.Arrays;

/**
 * Lists the readings (pinyin with tone number) of a polyphonic character; tapping one closes the
 * dialog and reports its index through onSelected.
 */
public class PronunciationDialog extends ListDialog {
    private DialogClickListener listener;

    public PronunciationDialog(Activity activity) {
        super(activity);
        titleTv.setText("选择读音");
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onSelected(position);
            }
        });
    }

    public void setPinyins(String[] pinyins) {
        setItems(Arrays.asList(pinyins));
    }

    public void setOnClickListener(DialogClickListener listener) {
        this.listener = listener;
    }
}
