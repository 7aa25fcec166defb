/*
 * Callback contract through which a screen receives a list of special entries.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.SpecialListInfo;

import java.util.ArrayList;

public interface SpecialListView extends BaseView {

    void showSpecialList(ArrayList<SpecialListInfo> models);
}
