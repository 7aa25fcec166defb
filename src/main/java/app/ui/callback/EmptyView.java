package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Empty-related screens.
 */
public interface EmptyView extends BaseView {

    /**
     * Called once the user's details are saved.
     */
    void onUserSaved();
}
