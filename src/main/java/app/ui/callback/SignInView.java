/*
 * Callback contract for a sign-in screen that receives sign info, a task list and a no-argument
 * signal once sign-in is done.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.SignInfo;
import com.renvenia.model.entity.TaskCenterInfo;

import java.util.ArrayList;

/**
 * SignIn-related screens.
 */
public interface SignInView extends BaseView {

    void showSignIn(SignInfo sign);

    void showTaskList(ArrayList<TaskCenterInfo> tasks);

    void onSignInDone();
}
