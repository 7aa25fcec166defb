package app.edu.login.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.renvenia.model.entity.UserInfo;

import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
import app.ui.callback.UserView;
import app.util.NetworkUtils;

/**
 * Login: checks the phone and has a code sent, third-party login with a platform's code, and
 * one-key login with the carrier's token.
 */
public class LoginPresenter extends BasePresenter<UserView> implements TokenResultListener {

    private static final int TAG_PHONE_CHECKED = 8705;
    private static final int TAG_LOGIN_OK = 8706;
    private static final int TAG_ONE_KEY_OK = 8707;
    private static final int TAG_ONE_KEY_FAILED = 8708;
    private static final int TAG_AUTH_PAGE_SHOWN = 8709;
    private static final int TAG_LOGIN_ERROR = -101;

    // one-key result codes: token ready, auth page shown
    private static final String CODE_TOKEN_OK = "600000";
    private static final String CODE_PAGE_SHOWN = "600001";
    // the user left the auth page or chose another way: no message
    private static final String CODE_CANCEL = "700000";
    private static final String CODE_SWITCH = "700001";

    public PhoneNumberAuthHelper authHelper;
    public boolean codeSent;

    public LoginPresenter(UserView view) {
        attachView(view);
        authHelper = PhoneNumberAuthHelper.getInstance(NetworkUtils.getContext(), this);
    }

    public PhoneNumberAuthHelper getAuthHelper() {
        return authHelper;
    }

    /** True once a code went to the checked phone. */
    public boolean canSendCode() {
        return codeSent;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // every answer ends the spinner the screen started
        view.dismissProgress();
        switch (msg.what) {
            case TAG_PHONE_CHECKED:
                view.onPhoneChecked();
                break;
            case TAG_LOGIN_OK:
                view.onLoginResult((UserInfo) msg.obj);
                break;
            case TAG_ONE_KEY_OK:
                view.onOneKeyLoginSuccess((UserInfo) msg.obj);
                break;
            case TAG_ONE_KEY_FAILED:
                view.onOneKeyLoginFailed((String) msg.obj);
                break;
            case TAG_LOGIN_ERROR:
                view.showToast((String) msg.obj);
                break;
        }
    }

    /** Checks the number with the server, then has a code sent to it. */
    public void checkPhone(final String phone) {
        codeSent = false;
        view.showProgress();
        UserManager.getInstance().checkPhone(phone, new LoginCallback(TAG_PHONE_CHECKED) {
            @Override
            public void onSuccess(Object object) {
                UserManager.getInstance().sendCode(phone, new LoginCallback(TAG_PHONE_CHECKED) {
                    @Override
                    public void onSuccess(Object object) {
                        codeSent = true;
                        sendMessage(TAG_PHONE_CHECKED, null);
                    }
                });
            }
        });
    }

    /** code: the platform's authorization code; type: "wechat", "qq" or "weibo". */
    public void thirdLogin(String code, String type) {
        UserManager.getInstance().thirdLogin(code, type, new LoginCallback(TAG_LOGIN_OK));
    }

    @Override
    public void onTokenSuccess(String result) {
        JsonObject ret = JsonParser.parseString(result).getAsJsonObject();
        String code = ret.has("code") ? ret.get("code").getAsString() : "";
        if (CODE_PAGE_SHOWN.equals(code)) {
            sendMessage(TAG_AUTH_PAGE_SHOWN, null);
            return;
        }
        if (!CODE_TOKEN_OK.equals(code) || !ret.has("token")) {
            onTokenFailed(result);
            return;
        }
        UserManager.getInstance().oneKeyLogin(ret.get("token").getAsString(), new LoginCallback(TAG_ONE_KEY_OK) {
            @Override
            public void onError(String error) {
                sendMessage(TAG_ONE_KEY_FAILED, error);
            }

            @Override
            public void onFailure() {
                sendMessage(TAG_ONE_KEY_FAILED, "网络异常，请使用验证码登录");
            }
        });
    }

    @Override
    public void onTokenFailed(String result) {
        String message = "";
        try {
            JsonObject ret = JsonParser.parseString(result).getAsJsonObject();
            String code = ret.has("code") ? ret.get("code").getAsString() : "";
            if (!CODE_CANCEL.equals(code) && !CODE_SWITCH.equals(code) && ret.has("msg")) {
                message = ret.get("msg").getAsString();
            }
        } catch (RuntimeException e) {
            // not JSON: no message, the form shows
        }
        sendMessage(TAG_ONE_KEY_FAILED, message);
    }

    /** Hands the answer to handleMessage: data under the tag, a message under TAG_LOGIN_ERROR. */
    class LoginCallback extends Reply {

        LoginCallback(int tag) {
            super(tag, TAG_LOGIN_ERROR, "网络异常，请稍后重试");
        }

        @Override
        public void onError(String error) {
            super.onError(TextUtils.isEmpty(error) ? "登录失败，请重试" : error);
        }
    }
}
