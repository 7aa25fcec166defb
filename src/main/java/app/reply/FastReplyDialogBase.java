/*
 * Extends Dialog with a protected no-argument constructor and an overriding dismiss method.
 */
package app.reply;

import android.app.Dialog;

public class FastReplyDialogBase extends Dialog {

    protected FastReplyDialogBase() {
        super(null);
    }

    @Override
    public void dismiss() {
        // placeholder body, always throws
        throw null;
    }

}
