/*
 * Builds dialogs from any layout through a self-typed, chained Builder. The Builder inflates the
 * layout into a detached view and records the settings. It creates the dialog lazily in getDialog,
 * so click listeners and show() share one instance. Each show() applies the cancel flags, width,
 * gravity and animation to the window. Subclasses change the kind of dialog by overriding
 * createDialog.
 */
package com.welnoria.jmggly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.welnoria.jmggly.R;

/**
 * Dialog made from any layout by its Builder: the layout is inflated as soon as it is set, so its
 * views can be filled in before show(); click listeners get the dialog and the tapped view.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    public interface OnClickListener {
        void onClick(CommonDialog dialog, View view);
    }

    /**
     * B is the concrete builder type, so a subclass's chained setters keep returning the subclass;
     * each setter does an unchecked cast of this to B.
     */
    public static class Builder<B extends Builder<?>> {
        protected final Context context;
        /**
         * Created on the first getDialog call and reused after that.
         */
        private CommonDialog dialog;
        private View contentView;
        private int gravity = Gravity.CENTER;
        private int animStyle;
        private int widthPercent;
        private int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** The dialog the builder shows; subclasses make their own kind. */
        protected CommonDialog createDialog() {
            return new CommonDialog(context);
        }

        @SuppressWarnings("unchecked")
        public B setLayout(int layoutId) {
            // The throwaway FrameLayout parent, with attachToRoot false, turns the root's
            // layout_width and layout_height into LayoutParams. With no parent, getLayoutParams
            // would return null and the next line would throw.
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            // Remembered so that show() can keep the layout's own width, such as MATCH_PARENT or a
            // fixed pixel size, when no percentage is set.
            layoutWidth = contentView.getLayoutParams().width;
            return (B) this;
        }

        public B setContentView(int layoutId) {
            return setLayout(layoutId);
        }

        /** Width as a percentage of the screen width; by default the layout's own width. */
        @SuppressWarnings("unchecked")
        public B setWidth(int widthPercent) {
            this.widthPercent = widthPercent;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setOnClickListener(int viewId, final OnClickListener listener) {
            // setLayout must come first, because the view is looked up in the inflated content.
            // getDialog runs at click time, not now, so the dialog is still created only once.
            findViewById(viewId).setOnClickListener(v -> listener.onClick(getDialog(), v));
            return (B) this;
        }

        public View findViewById(int viewId) {
            return contentView.findViewById(viewId);
        }

        public View findView(int viewId) {
            return findViewById(viewId);
        }

        /**
         * The content view is attached only when the dialog is created. A later setLayout does not
         * reach a dialog that already exists.
         */
        protected CommonDialog getDialog() {
            if (dialog == null) {
                dialog = createDialog();
                dialog.setContentView(contentView);
            }
            return dialog;
        }

        public CommonDialog show() {
            CommonDialog dialog = getDialog();
            dialog.setCancelable(cancelable);
            // A touch outside can cancel the dialog only when the dialog is cancelable at all.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                // For example, a 1080-pixel-wide screen and setWidth(80) give 1080*80/100 = 864
                // pixels. A percentage of 0 or below falls back to layoutWidth.
                int width = widthPercent > 0
                        ? context.getResources().getDisplayMetrics().widthPixels * widthPercent / 100
                        : layoutWidth;
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(gravity);
                if (animStyle != 0) {
                    window.setWindowAnimations(animStyle);
                }
            }
            dialog.show();
            return dialog;
        }

        /**
         * Does nothing before the first show or once the dialog is closed.
         */
        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
