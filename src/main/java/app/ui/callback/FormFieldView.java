package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Form-related screens.
 */
public interface FormFieldView extends BaseView {

    /**
     * Counterpart of FormInputView.setCodeButtonEnabled; the two share no supertype beyond BaseView.
     */
    void setCodeButtonEnabled(boolean enabled);

    String getPhoneNumber();

    void setCodeButtonText(String text);

    void onPhoneBound();

    String getCode();
}
