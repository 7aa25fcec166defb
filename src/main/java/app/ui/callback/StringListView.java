package app.ui.callback;

import app.base.mvp.BaseView;

import java.util.ArrayList;

/**
 * Screens that show a list of strings.
 */
public interface StringListView extends BaseView {

    /**
     * Plain string list; nothing here says what the strings represent.
     */
    void showStringList(ArrayList<String> strings);
}
