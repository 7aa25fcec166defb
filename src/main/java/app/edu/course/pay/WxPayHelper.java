package app.edu.course.pay;

import android.app.Activity;

import com.renvenia.copy.AppApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ToastUtils;

/**
 * WeChat pay: hands the server's signed order (JSON) to the WeChat app. The outcome comes back
 * through BaseAppApplication.should_load_wxpay_success and the server's order status.
 */
public class WxPayHelper {

    public Activity activity;

    public WxPayHelper(Activity activity) {
        this.activity = activity;
    }

    public void pay(String payMessage) {
        try {
            JSONObject json = new JSONObject(payMessage);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            AppApplication.getWXapi().sendReq(req);
        } catch (JSONException e) {
            ToastUtils.showShortToastText(activity, "支付失败");
        }
    }
}
