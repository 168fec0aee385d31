/*
 * Builds a focusable popup from a three-entry layout. The entries are kept in an array whose
 * indexes are the play-order codes. Each entry's click closes the popup and hands its index to the
 * listener set through setOnSelectListener. setMode recolours the entries to mark the current
 * order.
 */
package com.welnoria.jmggly.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;

/**
 * Pop-up menu of the play orders: 0 single, 1 sequential, 2 loop. The current one is marked;
 * tapping one closes the menu and reports it through onSelect.
 */
public class PlayOrderDialog extends PopupWindow {
    private final Context context;
    private final TextView[] options;
    private DialogClickListener listener;

    public PlayOrderDialog(Context context, int mode) {
        // The final true makes the popup focusable, so it takes touches and the Back key.
        super(LayoutInflater.from(context).inflate(R.layout.dialog_play_order, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        View view = getContentView();
        options = new TextView[]{view.findViewById(R.id.play_order_single_tv),
                view.findViewById(R.id.play_order_sequence_tv), view.findViewById(R.id.play_order_loop_tv)};
        for (int i = 0; i < options.length; i++) {
            // Copied to an effectively final local so that each lambda captures its own index.
            final int position = i;
            options[i].setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onSelect(position);
                }
            });
        }
        // Together with setOutsideTouchable, the background lets a tap outside close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setMode(mode);
    }

    public void setMode(int mode) {
        for (int i = 0; i < options.length; i++) {
            // A mode outside 0–2 marks no entry, and every entry gets the plain title colour.
            options[i].setTextColor(ContextCompat.getColor(context, i == mode ? R.color.theme_color : R.color.title_txt));
        }
    }

    public void setOnSelectListener(DialogClickListener listener) {
        this.listener = listener;
    }
}
