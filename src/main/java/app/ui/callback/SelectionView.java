package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Selection-related screens.
 */
public interface SelectionView extends BaseView {

    void setSelectionEnabled(boolean enabled);

    String getSelectedText();

    void setSelectedText(String text);

    /**
     * Takes no arguments; the current text is available through getSelectedText.
     */
    void onSelectionDone();
}
