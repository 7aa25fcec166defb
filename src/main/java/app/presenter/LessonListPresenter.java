/*
 * Two independent requests share one handler. loadSectionLessons fetches a page of a chapter's
 * lessons for a book and course, and savePlayRecord stores which video vid was played. Each has
 * its own pair of tags, so a failing play record (-102) only shows a warning and never reaches
 * showError. showError is kept for the lesson list (-101), so a list failure and a record failure
 * reach the view differently.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.SectionLessonEntity;

import app.main.core.base.BasePresenter;
import app.main.data.api.CourseApi;
import app.ui.callback.SectionLessonView;

/**
 * A chapter's lessons by page, and the play record saved after a lesson's video starts. A saved
 * record reaches the view as hideLoading().
 */
public class LessonListPresenter extends BasePresenter<SectionLessonView> {

    private static final int TAG_SECTION_LESSON_OK = 5137;
    private static final int TAG_SECTION_LESSON_ERROR = -101;
    private static final int TAG_PLAY_RECORD_OK = 5138;
    /**
     * Kept apart from -101 so that the switch can tell a record failure from a list failure.
     */
    private static final int TAG_PLAY_RECORD_ERROR = -102;

    public LessonListPresenter(SectionLessonView view) {
        attachView(view);
    }

    public void loadSectionLessons(String bookId, String courseId, int page) {
        CourseApi.getSectionLessons(bookId, courseId, page, new Reply(TAG_SECTION_LESSON_OK, TAG_SECTION_LESSON_ERROR, "获取课程列表失败"));
    }

    public void savePlayRecord(String bookId, String courseId, String vid) {
        CourseApi.savePlayRecord(bookId, courseId, vid, new Reply(TAG_PLAY_RECORD_OK, TAG_PLAY_RECORD_ERROR, "保存播放记录失败"));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_SECTION_LESSON_OK:
                view.showSectionLesson((SectionLessonEntity) msg.obj);
                break;
            case TAG_SECTION_LESSON_ERROR:
                view.showError((String) msg.obj);
                break;
            case TAG_PLAY_RECORD_OK:
                view.hideLoading();
                break;
            case TAG_PLAY_RECORD_ERROR:
                view.showWarning((String) msg.obj);
                break;
        }
    }
}
