/*
 * Builds AppCompat alert dialogs in the app's dialog theme through a fluent builder. newBuilder
 * sets the Context first, which the resource-id setters need because they resolve strings
 * immediately. build then copies the collected title, message and buttons into an
 * AlertDialog.Builder, and show builds and displays in one step.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.freshchat.agent.android.R;

public class AppAlertDialog {

    public static Builder newBuilder(Context context) {
        Builder builder = new Builder();
        return builder.setContext(context);
    }


    /**
     * The constructor is private, so a builder can only be created through newBuilder, which sets
     * the context before any setter runs.
     */
    public static class Builder {
        private String title;
        private String message;

        private String positiveText;
        private String negativeText;
        private String neutralText;

        /**
         * Resolves at call time, so the stored text is fixed when the setter is called, not when
         * the dialog is shown.
         */
        private String resolveString(int resId) {
            return context.getString(resId);
        }

        private Context context;

        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;

        public Builder setTitle(int titleRes) {
            this.title = resolveString(titleRes);
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.message = resolveString(messageRes);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        /**
         * Rejects null so that every later resolveString call and the AlertDialog.Builder
         * constructor get a usable context.
         */
        public Builder setContext(Context mContext) {
            if (mContext == null) {
                throw new IllegalArgumentException("AppAlertDialog.Builder requires a valid context");
            }
            this.context = mContext;
            return this;
        }

        public Builder setNegativeText(int negativeTextRes) {
            this.negativeText = resolveString(negativeTextRes);
            return this;
        }


        public Builder setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }


        public Builder setPositiveText(int positiveRes) {
            this.positiveText = resolveString(positiveRes);
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        private Builder() {
        }

        public AlertDialog.Builder build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Freshchat_AlertDialog);

            // A blank title, such as one made only of spaces, is passed as null instead of being
            // set as empty text.
            if (StringUtils.isBlank(title)) {
                builder.setTitle(null);
            } else {
                builder.setTitle(title);
            }

            builder.setMessage(message);
            // A button exists only when its listener is set. A positive listener without text gets
            // the OK string and a negative one gets Cancel. The default is stored back into the
            // field, so a later build reuses it.
            if (positiveListener != null) {
                if (StringUtils.isBlank(positiveText)) {
                    positiveText = resolveString(R.string.str_ok);
                }
                builder.setPositiveButton(positiveText, positiveListener);
            }

            if (negativeListener != null) {
                if (StringUtils.isBlank(negativeText)) {
                    negativeText = resolveString(R.string.str_cancel);
                }
                builder.setNegativeButton(negativeText, negativeListener);
            }

            // The neutral button gets no default label: it needs both a listener and non-blank
            // text.
            if (neutralListener != null && StringUtils.isNotBlank(neutralText)) {
                builder.setNeutralButton(neutralText, neutralListener);
            }

            return builder;
        }

        /**
         * Each call builds a new AlertDialog.Builder, so calling show twice displays two dialogs.
         */
        public void show() {
            this.build().show();
        }

    }
}
