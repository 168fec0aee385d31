/*
 * Narrows CommonDialog's click callback to this subclass. The Builder creates a BuyResourceDialog,
 * so a listener registered through it can take the dialog as a BuyResourceDialog; the default
 * bridge method performs the cast.
 */
package com.welnoria.jmggly.dialog;

import android.content.Context;
import android.view.View;

/**
 * CommonDialog whose click listeners receive it as a BuyResourceDialog (used for the
 * character-pack, invoice, withdrawal and share dialogs).
 */
public class BuyResourceDialog extends CommonDialog {

    public BuyResourceDialog(Context context) {
        super(context);
    }

    public interface OnClickListener extends CommonDialog.OnClickListener {
        void onClick(BuyResourceDialog dialog, View view);

        @Override
        default void onClick(CommonDialog dialog, View view) {
            // The cast relies on the dialog coming from this Builder, whose createDialog makes a
            // BuyResourceDialog.
            onClick((BuyResourceDialog) dialog, view);
        }
    }

    public static class Builder<B extends Builder<?>> extends CommonDialog.Builder<B> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected CommonDialog createDialog() {
            return new BuyResourceDialog(context);
        }

        /**
         * This overload takes the narrower listener type and passes it to the base registration.
         * That works because this OnClickListener extends the base one.
         */
        public B setOnClickListener(int viewId, OnClickListener listener) {
            return super.setOnClickListener(viewId, listener);
        }

        public B setClickListener(int viewId, OnClickListener listener) {
            return setOnClickListener(viewId, listener);
        }
    }
}
