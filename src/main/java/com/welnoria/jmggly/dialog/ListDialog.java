/*
 * Shows a list of strings in a card of fixed width. The constructor wires the views and the close
 * button. setData formats invitation records into rows, and setItems binds any rows through a
 * simple ArrayAdapter. Subclasses in the package use the title and list fields directly to retitle
 * the card and add item clicks.
 */
package com.welnoria.jmggly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.InviteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Titled list card with a close button. ListDialog itself lists the invitation records fetched
 * after sign-in; PronunciationDialog reuses the card for its choices.
 */
public class ListDialog extends Dialog {
    final TextView titleTv;
    final ListView listView;

    public ListDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_list);
        titleTv = findViewById(R.id.dialog_title_tv);
        listView = findViewById(R.id.dialog_list_lv);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(v -> dismiss());
        titleTv.setText("邀请记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is 80% of the screen, so 1080 px gives 864; the height follows the content.
        getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** One row per record: invitees and commission, e.g. "邀请好友3人，佣金12元". */
    public void setData(List<InviteInfo> list) {
        List<String> rows = new ArrayList<>();
        // An empty list gives an empty adapter; a null list throws here.
        for (InviteInfo info : list) {
            rows.add("邀请好友" + info.inviteNum + "人，佣金" + info.totalCash + "元");
        }
        setItems(rows);
    }

    /**
     * Package-private so that subclasses can supply rows. Each call replaces the adapter.
     */
    void setItems(List<String> rows) {
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
