/*
 * Callback contract for a dialog screen that receives force-show info and a signal when it closes.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ForceShowInfo;

/**
 * ForceShowDialog-related screens.
 */
public interface ForceShowDialogView extends BaseView {

    void showForceShowDialog(ForceShowInfo models);

    void onForceShowClosed();
}
