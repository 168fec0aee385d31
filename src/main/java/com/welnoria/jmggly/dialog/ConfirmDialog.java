package com.welnoria.jmggly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnoria.jmggly.R;

/**
 * Card with an optional title, a message, an optional detail line and one or two buttons. A
 * button tap closes the dialog, then runs that button's listener (null runs nothing). The
 * negative button shows only once setNegativeButton is called. Other dialogs of this package
 * build on it.
 */
public class ConfirmDialog extends Dialog {
    TextView titleTv;
    TextView messageTv;
    TextView detailTv;
    TextView negativeTv;
    TextView positiveTv;

    public ConfirmDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_confirm);
        titleTv = findViewById(R.id.dialog_title_tv);
        messageTv = findViewById(R.id.dialog_message_tv);
        detailTv = findViewById(R.id.dialog_detail_tv);
        negativeTv = findViewById(R.id.dialog_cancel_tv);
        positiveTv = findViewById(R.id.dialog_ok_tv);
        positiveTv.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 80% of the screen width
        getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** An empty title hides the title line. */
    public void setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void setDetail(String detail) {
        detailTv.setText(detail);
        detailTv.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeTv.setText(text);
        negativeTv.setVisibility(View.VISIBLE);
        negativeTv.setOnClickListener(wrap(listener));
    }

    /**
     * bgDrawableRes and textColorRes of 0 keep the default look.
     */
    public void setPositiveButton(String text, int bgDrawableRes, int textColorRes, View.OnClickListener listener) {
        positiveTv.setText(text);
        if (bgDrawableRes != 0) {
            positiveTv.setBackgroundResource(bgDrawableRes);
        }
        if (textColorRes != 0) {
            positiveTv.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        }
        positiveTv.setOnClickListener(wrap(listener));
    }

    private View.OnClickListener wrap(final View.OnClickListener listener) {
        return v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        };
    }
}
