package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.UserInfo;

/**
 * User-related screens.
 */
public interface UserView extends BaseView {

    void showLoginPage();

    void showUserInfo(UserInfo UserInfo);

    void showUpdatedUser(UserInfo user);

    /**
     * Returns synchronously, so the implementer must have the token ready when asked.
     */
    String getToken();

    void onLoginSuccess();

    void showMessage(String message);

    void hideLoading();
}
