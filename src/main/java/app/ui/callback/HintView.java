/*
 * Callback contract for a screen that shows either a hint or a warning string.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Hint-related screens.
 */
public interface HintView extends BaseView {

    void showHint(String hint);

    void showHintWarning(String warning);
}
