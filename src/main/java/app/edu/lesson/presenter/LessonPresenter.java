/*
 * Requests a page of appointment history from AppointmentApi. handleMessage then hands either the
 * list or the error text to the view, chosen by the message tag.
 */
package app.edu.lesson.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.data.api.AppointmentApi;
import app.ui.callback.HistoryView;

/**
 * The user's lessons held before (service history), by page.
 */
public class LessonPresenter extends BasePresenter<HistoryView> {

    public LessonPresenter(HistoryView view) {
        attachView(view);
    }

    private static final int TAG_HISTORY_OK = 12817;
    private static final int TAG_HISTORY_ERROR = -101;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_HISTORY_OK:
                // msg.obj arrives as a raw ArrayList and is passed to the view without a check.
                view.showAppointmentHistory((ArrayList) msg.obj);
                break;
            case TAG_HISTORY_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadLessons(int page, int pageSize) {
        // page and pageSize are passed through unchanged; the caller tracks paging.
        AppointmentApi.getAppointmentHistory(page, pageSize, new Reply(TAG_HISTORY_OK, TAG_HISTORY_ERROR, "获取失败"));
    }
}
