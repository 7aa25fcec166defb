package app.edu.login.auth.model;

/**
 * WeChat's sign-in answer, kept in preferences ("login_wechat_info") until the login screen
 * resumes.
 */
public class WechatLoginInfo {
    public String code;
    public boolean success;
    public String errorMessage;
}
