/*
 * Wraps a Dialog so that callers choose cancel behaviour, layout, full width and bottom placement
 * through setters, then call showDialog to apply them. The width and gravity flags are only read
 * inside showDialog, so they must be set before it is called.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that shows one layout, full width or at the bottom as the caller asks.
 */
public class ActionDialog extends Dialog {

    private boolean fullWidth;
    private boolean showBottom;

    public ActionDialog(Context context) {
        super(context);
    }

    public ActionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setContentLayout(int layoutId) {
        setContentView(layoutId);
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    /**
     * Window width and gravity are set after show(), so they are applied once the dialog is being
     * shown.
     */
    public void showDialog() {
        show();
        Window window = getWindow();
        if (window != null) {
            if (fullWidth) {
                // Only the width fills the screen; the height still wraps the content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (showBottom) {
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }
}
