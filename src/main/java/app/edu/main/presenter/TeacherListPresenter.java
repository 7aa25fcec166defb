/*
 * Fetches the teachers of a subject and hands the list to the attached view. loadTeachers starts
 * the call, its Reply posts the decoded TeacherListInfo or an error string to the main thread, and
 * handleMessage routes it to showTeacherList or showError.
 */
package app.edu.main.presenter;

import android.os.Message;

import com.renvenia.model.entity.TeacherListInfo;

import app.main.core.base.BasePresenter;
import app.main.data.api.AppointmentApi;
import app.ui.callback.TeacherListView;

/**
 * Loads the teachers of a subject for the answer, booking-by-teacher and booking-by-time pages.
 */
public class TeacherListPresenter extends BasePresenter<TeacherListView> {

    private static final int TAG_TEACHERS_OK = 8961;
    private static final int TAG_TEACHERS_ERROR = -101;

    public TeacherListPresenter(TeacherListView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_TEACHERS_OK:
                view.showTeacherList((TeacherListInfo) msg.obj);
                break;
            case TAG_TEACHERS_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    /**
     * All six filters are sent unchanged as form fields, and ApiClient sends any null one as an
     * empty value.
     */
    public void loadTeachers(String sid, String date, String period, String clocks, String flag, String mode) {
        AppointmentApi.getTeachers(sid, date, period, clocks, flag, mode, new Reply(TAG_TEACHERS_OK, TAG_TEACHERS_ERROR, "获取老师列表失败"));
    }
}
