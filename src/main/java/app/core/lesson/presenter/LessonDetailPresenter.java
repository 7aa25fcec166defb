/*
 * Asks CourseApi for a light course's detail, shows progress first and hides it on any reply, then
 * passes the LessonDetailEntity to showLessonDetail or the String error to showError.
 */
package app.core.lesson.presenter;

import android.os.Message;

import com.renvenia.model.entity.LessonDetailEntity;

import app.main.core.base.BasePresenter;
import app.main.data.api.CourseApi;
import app.ui.callback.LessonDetailView;

/**
 * Loads a light course's detail: its chapter tabs, price, bought and lock state and share data.
 */
public class LessonDetailPresenter extends BasePresenter<LessonDetailView> {

    private static final int TAG_LESSON_DETAIL_OK = 5121;
    private static final int TAG_LESSON_DETAIL_ERROR = -101;

    public LessonDetailPresenter(LessonDetailView view) {
        attachView(view);
    }

    public void loadLessonDetail(String lessonId) {
        // Pairs with hideLoading in handleMessage; on BaseActivity2 both drive the same loading
        // dialog.
        view.showProgress();
        CourseApi.getLessonDetail(lessonId, new Reply(TAG_LESSON_DETAIL_OK, TAG_LESSON_DETAIL_ERROR, "获取课程详情失败"));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Hidden before the tag is checked, so progress ends on success and on error alike.
        view.hideLoading();
        switch (msg.what) {
            case TAG_LESSON_DETAIL_OK:
                view.showLessonDetail((LessonDetailEntity) msg.obj);
                break;
            case TAG_LESSON_DETAIL_ERROR:
                // The error object must be a String.
                view.showError((String) msg.obj);
                break;
        }
    }
}
