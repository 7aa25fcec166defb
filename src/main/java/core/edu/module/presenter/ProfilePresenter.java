/*
 * Loads the signed-in user's profile through UserManager and hands it to the view on the
 * presenter's message handler. loadProfile turns the callback's success or error into a tagged
 * message, and handleMessage switches on that tag to call showProfile or showError.
 */
package core.edu.module.presenter;

import android.os.Message;

import com.renvenia.model.entity.ProfileInfo;

import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.ui.callback.ProfileView;

/**
 * The user's answer time (free, paid, left) and its expiry.
 */
public class ProfilePresenter extends BasePresenter<ProfileView> {

    /**
     * These tags are how handleMessage tells an answered profile from an error.
     */
    private static final int TAG_PROFILE_OK = 8785;
    private static final int TAG_PROFILE_ERROR = -101;

    public ProfilePresenter(ProfileView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_PROFILE_OK:
                view.showProfile((ProfileInfo) msg.obj);
                break;
            case TAG_PROFILE_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadProfile() {
        UserManager.getInstance().getProfile(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                sendMessage(TAG_PROFILE_OK, object);
            }

            @Override
            public void onError(String error) {
                sendMessage(TAG_PROFILE_ERROR, error);
            }

            // A failure sends no message, so the view gets neither showProfile nor showError for
            // it.
            @Override
            public void onFailure() {
            }
        });
    }
}
