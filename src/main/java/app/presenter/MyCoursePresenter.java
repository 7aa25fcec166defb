/*
 * Every request goes through callback(tag, activity), which builds a Reply with the given success
 * tag and the shared error tag; handleMessage then routes by tag. The plain and the special
 * appointment loads share TAG_LIST_OK, so both land in the same showMyAppointments call. Cancel
 * and operate share TAG_DONE and pass their activity: its loading spinner is shown before the call
 * and closed in onComplete. The other loads pass null and show no spinner.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.ApointmentTokenInfo;

import java.util.ArrayList;

import app.core.common.base.BaseActivity;
import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.main.data.api.AppointmentApi;
import app.main.data.api.CourseApi;
import app.ui.callback.AppointmentCourseView;

/**
 * The user's booked lessons: appointments by page (all or the special ones), the room token to
 * join, cancel and finish; and the bought light courses.
 */
public class MyCoursePresenter extends BasePresenter<AppointmentCourseView> {

    public MyCoursePresenter(AppointmentCourseView view) {
        attachView(view);
    }

    /**
     * Every request, load or action, reports failure through this one tag with the same failure
     * text.
     */
    private static final int TAG_ERROR = -101;
    private static final int TAG_LIST_OK = 12801;
    private static final int TAG_TOKEN_OK = 12802;
    private static final int TAG_DONE = 12803;
    private static final int TAG_COURSES_OK = 12804;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_LIST_OK:
                view.showMyAppointments((ArrayList) msg.obj);
                break;
            case TAG_TOKEN_OK:
                view.showAppointmentToken((ApointmentTokenInfo) msg.obj);
                break;
            case TAG_DONE:
                view.onAppointmentDone();
                break;
            case TAG_COURSES_OK:
                view.showNewCourses((ArrayList) msg.obj);
                break;
            case TAG_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadMyAppointments(int page, int size) {
        AppointmentApi.getMyAppointments(page, size, callback(TAG_LIST_OK, null));
    }

    public void loadSpecialAppointments(int page, int size) {
        AppointmentApi.getSpecialAppointments(page, size, callback(TAG_LIST_OK, null));
    }

    public void loadMyCourses() {
        CourseApi.getMyCourses(callback(TAG_COURSES_OK, null));
    }

    public void getAppointmentToken(String id) {
        AppointmentApi.getAppointmentToken(id, callback(TAG_TOKEN_OK, null));
    }

    public void cancelAppointment(BaseActivity activity, String id) {
        activity.showLoading();
        AppointmentApi.cancelAppointment(id, callback(TAG_DONE, activity));
    }

    public void operateAppointment(BaseActivity activity, String id) {
        activity.showLoading();
        AppointmentApi.operateAppointment(id, callback(TAG_DONE, activity));
    }

    /**
     * activity may be null, in which case onComplete does nothing.
     */
    private ApiCallback callback(final int tag, final BaseActivity activity) {
        return new Reply(tag, TAG_ERROR, "获取失败") {
            @Override
            public void onComplete() {
                // Only cancelAppointment and operateAppointment pass an activity, so only their
                // spinners are closed here.
                if (activity != null) {
                    activity.dismissLoading();
                }
            }
        };
    }
}
