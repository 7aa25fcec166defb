package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Same contract as FormFieldView.
 */
public interface FormInputView extends BaseView {

    /**
     * Mirrors FormFieldView method by method, but the names differ, so neither interface satisfies
     * the other.
     */
    void setLoadingEnabled(boolean enabled);

    String getInputText();

    void setInputText(String text);

    void clearInput();

    String getCode();
}
