/*
 * loadLiveLessons passes page and size to LiveApi.getLiveLessons with a Reply. handleMessage gives
 * the view either the page as a LiveLessonsListInfo or the error text.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.LiveLessonsListInfo;

import app.data.LiveApi;
import app.main.core.base.BasePresenter;
import app.ui.callback.LiveLessonsListView;

/**
 * Loads the live lessons page by page.
 */
public class LiveLessonListPresenter extends BasePresenter<LiveLessonsListView> {

    private static final int TAG_LIVE_OK = 8737;
    private static final int TAG_LIVE_ERROR = -101;

    public LiveLessonListPresenter(LiveLessonsListView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_LIVE_OK:
                // One page arrives as a single LiveLessonsListInfo object, not a list, and is cast
                // without a check.
                view.showLiveLessons((LiveLessonsListInfo) msg.obj);
                break;
            case TAG_LIVE_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadLiveLessons(int page, int size) {
        LiveApi.getLiveLessons(page, size, new Reply(TAG_LIVE_OK, TAG_LIVE_ERROR, "获取直播课失败"));
    }
}
