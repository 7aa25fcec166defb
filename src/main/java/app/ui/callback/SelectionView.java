package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Selection-related screens.
 */
public interface SelectionView extends BaseView {

    void setCodeButtonEnabled(boolean enabled);

    String getPhoneNumber();

    void setCodeButtonText(String text);

    /**
     * Takes no arguments; the new number is available through getPhoneNumber.
     */
    void onPhoneChanged();
}
