package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Refresh-related screens.
 */
public interface RefreshView extends BaseView {

    void setCodeButtonEnabled(boolean enabled);

    /**
     * Called once the code has signed the user in.
     */
    void onLoginDone();

    void setCodeButtonText(String text);
}
