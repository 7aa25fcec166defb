/*
 * Loads the task list and the sign-in state and performs sign-in through UserManager, delivering
 * each answer by its tag in handleMessage. All three requests share one error tag. An error from
 * any of them dismisses progress and shows the text, even for the two loads, which show no
 * progress.
 */
package lib.edu.course.presenter;

import android.os.Message;

import com.renvenia.model.entity.SignInfo;
import com.renvenia.model.entity.TaskCenterInfo;

import java.util.ArrayList;

import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
import app.ui.callback.SignInView;

/**
 * The task centre: the tasks, the sign-in state and signing in.
 */
public class TaskCenterPresenter extends BasePresenter<SignInView> {

    private static final int TAG_TASKS_OK = 8817;
    private static final int TAG_SIGN_INFO_OK = 8818;
    private static final int TAG_SIGN_IN_OK = 8819;
    private static final int TAG_TASK_ERROR = -101;

    public TaskCenterPresenter(SignInView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_TASKS_OK:
                view.showTaskList((ArrayList<TaskCenterInfo>) msg.obj);
                break;
            case TAG_SIGN_INFO_OK:
                view.showSignIn((SignInfo) msg.obj);
                break;
            case TAG_SIGN_IN_OK:
                // Progress shown by signIn is closed before the view hears that sign-in is done.
                view.dismissProgress();
                view.onSignInDone();
                break;
            case TAG_TASK_ERROR:
                view.dismissProgress();
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadData() {
        UserManager.getInstance().getTasks(new Reply(TAG_TASKS_OK, TAG_TASK_ERROR, "网络异常，请稍后重试"));
        // Two requests start back to back, and each answers through its own success tag.
        refreshSignInfo();
    }

    public void refreshSignInfo() {
        UserManager.getInstance().getSignInfo(new Reply(TAG_SIGN_INFO_OK, TAG_TASK_ERROR, "网络异常，请稍后重试"));
    }

    public void signIn() {
        // Progress shows first, so the dialog is up while the request is in flight.
        view.showProgress();
        UserManager.getInstance().signIn(new Reply(TAG_SIGN_IN_OK, TAG_TASK_ERROR, "网络异常，请稍后重试"));
    }
}
