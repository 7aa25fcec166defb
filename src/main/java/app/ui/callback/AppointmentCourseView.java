/*
 * Callback contract for a screen that receives an appointment token, the user's appointment list,
 * and new and live course lists. It also gets a no-argument signal once an appointment is done;
 * those first three callbacks repeat AppointmentView's, though neither interface extends the
 * other.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.model.entity.MyCourseLiveInfo;

import java.util.ArrayList;

/**
 * AppointmentCourse-related screens.
 */
public interface AppointmentCourseView extends BaseView {

    void showAppointmentToken(ApointmentTokenInfo token);

    void showMyAppointments(ArrayList<MyApointmentInfo> models);

    void onAppointmentDone();

    void showNewCourses(ArrayList<CourseNewInfo> models);

    void showLiveCourses(ArrayList<MyCourseLiveInfo> models);
}
