/*
 * Callback contract for login and user screens. Several methods have empty default bodies, so
 * implementers override only the ones they use.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.UserInfo;

/**
 * User-related screens.
 */
public interface UserView extends BaseView {

    default void showLoginPage() {
    }

    default void showUserInfo(UserInfo userInfo) {
    }

    default void showUpdatedUser(UserInfo user) {
    }

    /**
     * Returns null unless overridden, so callers must handle a missing token.
     */
    default String getToken() {
        return null;
    }

    void showNormalLogin();

    void onPhoneChecked();

    void onLoginResult(UserInfo info);

    void onOneKeyLoginSuccess(UserInfo info);

    void onOneKeyLoginFailed(String message);

    String getPhoneNumber();

    void onLoginSuccess();

    /**
     * The default does nothing, so messages are dropped unless an implementer overrides it.
     */
    default void showMessage(String message) {
    }

    void hideLoading();
}
