/*
 * Callback contract for a screen that shows a status error string or hides its status.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Status-related screens.
 */
public interface StatusView extends BaseView {

    void showStatusError(String message);

    void hideStatus();
}
