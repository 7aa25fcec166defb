/*
 * Callback contract for a screen that receives course page data, separate tip and warning strings,
 * and a hide-loading signal.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.CoursePageDataInfo;

/**
 * CoursePage-related screens.
 */
public interface CoursePageView extends BaseView {

    void showCoursePage(CoursePageDataInfo courses);

    void showTip(String tip);

    void showWarning(String warning);

    void hideLoading();
}
