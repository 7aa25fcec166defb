/*
 * Callback contract for a screen that receives one teacher list model or an error message.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.TeacherListInfo;

/**
 * Teacher-list-related screens.
 */
public interface TeacherListView extends BaseView {

    void showTeacherList(TeacherListInfo models);

    void showError(String message);
}
