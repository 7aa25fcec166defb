/*
 * Builds an AlertDialog from what the Builder collected: the constructor sets the padded content
 * text and one button per given text, each calling its callback. show() colours the buttons only
 * after showing, since AlertDialog creates them then. In material-dialogs, MaterialDialog is not
 * an AlertDialog subclass.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

/**
 * Stand-in for material-dialogs 0.9.6.0 (it needs the old support library and fails at run time
 * with AndroidX), over android.app.AlertDialog: a text content and up to two buttons with their
 * text colours and background; a button runs its callback and closes the dialog.
 */
public class MaterialDialog extends AlertDialog {

    private final TextView contentView;

    MaterialDialog(final Builder builder) {
        super(builder.context);
        int padding = (int) (24 * builder.context.getResources().getDisplayMetrics().density);
        contentView = new TextView(builder.context);
        contentView.setPadding(padding, padding, padding, 0);
        contentView.setText(builder.content);
        setView(contentView);
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.onPositive != null) {
                        builder.onPositive.onClick(MaterialDialog.this, DialogAction.POSITIVE);
                    }
                }
            });
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.onNegative != null) {
                        builder.onNegative.onClick(MaterialDialog.this, DialogAction.NEGATIVE);
                    }
                }
            });
        }
    }

    public final TextView getContentView() {
        return contentView;
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        final Context context;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        int btnSelector;
        int positiveColorRes;
        int negativeColorRes;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder btnSelector(int selectorRes) {
            btnSelector = selectorRes;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            positiveColorRes = colorRes;
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            negativeColorRes = colorRes;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            style(dialog.getButton(BUTTON_POSITIVE), positiveColorRes);
            style(dialog.getButton(BUTTON_NEGATIVE), negativeColorRes);
            return dialog;
        }

        private void style(Button button, int colorRes) {
            if (button == null) {
                return;
            }
            if (colorRes != 0) {
                button.setTextColor(context.getColor(colorRes));
            }
            if (btnSelector != 0) {
                button.setBackgroundResource(btnSelector);
            }
        }
    }
}
