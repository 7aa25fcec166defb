package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Form-related screens.
 */
public interface FormFieldView extends BaseView {

    /**
     * Counterpart of FormInputView.setLoadingEnabled; the two share no supertype beyond BaseView.
     */
    void setFieldEnabled(boolean enabled);

    String getFieldText();

    void setFieldText(String text);

    void clearField();

    String getFieldTitle();
}
