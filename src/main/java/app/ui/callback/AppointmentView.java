/*
 * Callback contract for a screen that receives an appointment token and the user's appointment
 * list. onAppointmentDone carries no data and serves only as a completion signal.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.MyApointmentInfo;

import java.util.ArrayList;

/**
 * Appointment-related screens - with token support.
 */
public interface AppointmentView extends BaseView {

    void showAppointmentToken(ApointmentTokenInfo token);

    void showMyAppointments(ArrayList<MyApointmentInfo> models);

    void onAppointmentDone();
}
