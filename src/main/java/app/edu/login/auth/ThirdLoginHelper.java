package app.edu.login.auth;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.edu.login.auth.model.AuthResult;

/**
 * Starts WeChat, QQ and Weibo sign-in. WeChat answers by resuming the login screen with its result
 * in preferences; QQ and Weibo have no sign-in SDK here, so they report an error at once.
 */
public class ThirdLoginHelper {

    public static final String WECHAT_APP_ID = "wx_app_id";

    public Activity activity;
    public IWXAPI wxApi;

    public ThirdLoginHelper(Activity activity) {
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, true);
        wxApi.registerApp(WECHAT_APP_ID);
    }

    public void loginWechat(AuthListener listener) {
        if (!wxApi.isWXAppInstalled()) {
            listener.onError(new AuthResult("wechat", null, "未安装微信"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        if (!wxApi.sendReq(req)) {
            listener.onError(new AuthResult("wechat", null, "无法打开微信"));
        }
    }

    public void loginQQ(AuthListener listener) {
        listener.onError(new AuthResult("qq", null, "QQ登录暂不可用"));
    }

    public void loginWeibo(AuthListener listener) {
        listener.onError(new AuthResult("weibo", null, "微博登录暂不可用"));
    }

    /** Weibo's answer arrives as a new intent; with no Weibo SDK there is none to read. */
    public void onNewIntent(Intent intent) {
    }

    /** QQ's answer arrives as an activity result; with no QQ SDK there is none to read. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, String type, AuthListener listener) {
    }
}
