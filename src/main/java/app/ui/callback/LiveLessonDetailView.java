/*
 * Callback contract for a screen that receives live lesson detail and a hide-loading signal.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.LiveLessonsDetailInfo;

public interface LiveLessonDetailView extends BaseView {

    void showLiveLessonDetail(LiveLessonsDetailInfo models);

    void hideLoading();
}
