package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Same contract as FormFieldView.
 */
public interface FormInputView extends BaseView {

    /**
     * Mirrors FormFieldView method by method but for the callback after binding; neither interface
     * satisfies the other.
     */
    void setCodeButtonEnabled(boolean enabled);

    String getPhoneNumber();

    void setCodeButtonText(String text);

    void onKinShipBound();

    String getCode();
}
