/*
 * Shows a bottom-anchored reply box held in static fields, so one dialog is tracked at a time.
 * show() stores the listener and dialog, binds the layout, opens the keyboard once the dialog
 * appears and hands the trimmed text to the listener on submit without closing. The caller closes
 * it through dismiss() or the close button. A newer show() replaces both references, and the
 * dismiss listener's identity check keeps an older dialog's closing from clearing them.
 */
package app.reply;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.copy.R;

import app.util.NetworkUtils;
import app.widget.ActionDialog;

public class FastReplyDialog {

    public static OnReplySubmitListener listener;

    public static ActionDialog dialog;

    public static OnReplySubmitListener getListener() {
        return listener;
    }

    /**
     * Closes the dialog if it is showing; the static references are cleared however it closes.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void show(Context context, OnReplySubmitListener onReplySubmitListener) {
        listener = onReplySubmitListener;
        dialog = new ActionDialog(context, R.style.CommentActionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setFullWidth(true);
        dialog.setShowBottom(true);
        dialog.setOutsideCancelable(true);
        dialog.setContentLayout(R.layout.fast_reply_floating_layout);
        // Views are looked up only after setContentLayout.
        final EditText contentEdit = dialog.findViewById(R.id.et_content);
        ImageView closeView = dialog.findViewById(R.id.iv_comment_back);
        TextView submitView = dialog.findViewById(R.id.tv_submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed and may be empty; the listener is read at tap time, so a
                // cleared one is skipped, and the dialog stays open either way.
                String replyTxt = contentEdit.getText().toString().trim();
                if (getListener() != null)
                    getListener().onSubmit(replyTxt);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // open the keyboard shortly after the dialog appears
                contentEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NetworkUtils.showKeyboard(contentEdit);
                    }
                }, 100);
            }
        });
        // This runs however the dialog closes, so the keyboard is hidden and the dialog released on
        // every path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                NetworkUtils.hideKeyboard(contentEdit);
                if (dialog == dialogInterface) {
                    dialog = null;
                    listener = null;
                }
            }
        });
        dialog.showDialog();
    }

    public interface OnReplySubmitListener {

        void onSubmit(String reply);

    }

}
