/*
 * Holds the stored user in userInfo, read from UserManager when the presenter is built; the
 * pickers read and change that object. updateUser shows progress and then calls saveUserInfo,
 * which sends the user to UserManager.updateUser with a Reply. handleMessage dismisses progress on
 * either reply, then tells the view the user was saved or shows the error text. The grade picker
 * is a separate activity started with the current degree.
 */
package app.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;

import com.renvenia.copy.activity.GradeSelectActivity;
import com.renvenia.model.entity.UserInfo;

import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
import app.ui.callback.EmptyView;

/**
 * Editing the profile: saves the user's name, sex and avatar, and opens the grade and sex pickers.
 */
public class ProfileInfoPresenter extends BasePresenter<EmptyView> {

    private static final int TAG_USER_SAVED = 8833;
    private static final int TAG_USER_ERROR = -101;

    public UserInfo userInfo;

    public ProfileInfoPresenter(EmptyView view) {
        attachView(view);
        userInfo = UserManager.getInstance().getUserInfo();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        view.dismissProgress();
        switch (msg.what) {
            case TAG_USER_SAVED:
                view.onUserSaved();
                break;
            case TAG_USER_ERROR:
                view.showToast((String) msg.obj);
                break;
        }
    }

    /** Saves the user as it is now (the screen already shows its spinner). */
    public void saveUserInfo(UserInfo info) {
        UserManager.getInstance().updateUser(info, new Reply(TAG_USER_SAVED, TAG_USER_ERROR, "保存失败，请稍后重试"));
    }

    public void updateUser(UserInfo info) {
        view.showProgress();
        saveUserInfo(info);
    }

    public void showGradePicker(Activity activity) {
        Intent intent = new Intent(activity, GradeSelectActivity.class);
        intent.putExtra("select_grade", userInfo.degree);
        activity.startActivity(intent);
    }

    /** 男 is gender "1", 女 "2" ("0": not chosen yet). */
    public void showSexPicker(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("选择性别")
                .setItems(new String[]{"男", "女"}, (dialog, which) -> {
                    // Tapping a row saves at once: row 0 sets "1" and any other row "2", then
                    // updateUser shows the spinner and sends the whole user.
                    userInfo.gender = which == 0 ? "1" : "2";
                    updateUser(userInfo);
                })
                .show();
    }
}
