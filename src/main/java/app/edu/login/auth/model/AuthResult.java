package app.edu.login.auth.model;

/**
 * A third-party authorization: the platform ("wechat", "qq", "weibo"), the code the backend signs
 * in with, or why it failed.
 */
public class AuthResult {
    public String type;
    public String code;
    public String errorMessage;

    public AuthResult(String type, String code, String errorMessage) {
        this.type = type;
        this.code = code;
        this.errorMessage = errorMessage;
    }
}
