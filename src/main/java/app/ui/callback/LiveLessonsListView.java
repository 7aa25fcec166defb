/*
 * Callback contract for a screen that receives one live lessons list model or an error message.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.LiveLessonsListInfo;

public interface LiveLessonsListView extends BaseView {

    void showLiveLessons(LiveLessonsListInfo models);

    void showError(String message);
}
