/*
 * Callback contract for a screen that receives a section lesson entity, error and warning strings,
 * and a hide-loading signal.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.SectionLessonEntity;

public interface SectionLessonView extends BaseView {

    void showSectionLesson(SectionLessonEntity sectionLessonEntity);

    void showError(String message);

    void showWarning(String warning);

    void hideLoading();
}
