/*
 * Callback contract for an appointment commit screen. It receives subjects, time slot strings and
 * the commit result, and it also declares its own loading, hide-loading and error callbacks on top
 * of BaseView.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.SubjectInfo;

import java.util.ArrayList;

/**
 * AppointmentCommit-related screens.
 */
public interface AppointmentCommitView extends BaseView {

    void showSubjects(ArrayList<SubjectInfo> subjects);

    void showCommitResult(ApointmentCommitInfo result);

    void showTimeSlots(ArrayList<String> timeSlots);

    void showLoading();

    void hideLoading();

    void showError(String message);
}
