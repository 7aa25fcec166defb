/*
 * Callback contract for a screen that receives either lesson detail or an error message.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.LessonDetailEntity;

public interface LessonDetailView extends BaseView {

    void showLessonDetail(LessonDetailEntity lessonDetailEntity);

    void showError(String message);
}
