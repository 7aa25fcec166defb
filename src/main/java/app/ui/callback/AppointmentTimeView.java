/*
 * Callback contract for a screen that receives appointment time info and a commit result, with its
 * own loading, hide-loading and error callbacks.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.ApointmentTimeInfo;

/**
 * AppointmentTime-related screens.
 */
public interface AppointmentTimeView extends BaseView {

    void showTimeInfo(ApointmentTimeInfo models);

    void showCommitResult(ApointmentCommitInfo result);

    void showLoading();

    void hideLoading();

    void showError(String message);
}
