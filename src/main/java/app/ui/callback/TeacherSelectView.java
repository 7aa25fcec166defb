/*
 * Callback contract for a teacher selection screen that receives a teacher list model, consume
 * info and an error message.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.TeacherListInfo;

/**
 * Teacher-selection screens.
 */
public interface TeacherSelectView extends BaseView {

    void showTeacherList(TeacherListInfo models);

    void showConsume(ConsumeInfo models);

    void showError(String message);
}
