package app.edu.login.auth;

import app.edu.login.auth.model.AuthResult;

/**
 * Result of a third-party authorization (WeChat, QQ, Weibo).
 */
public interface AuthListener {

    void onSuccess(AuthResult result);

    void onError(AuthResult result);

    void onCancel();
}
