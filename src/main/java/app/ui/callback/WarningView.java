/*
 * Callback contract for a screen that shows either a warning or a tip string.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Warning-related screens.
 */
public interface WarningView extends BaseView {

    void showWarning(String message);

    void showTip(String tip);
}
