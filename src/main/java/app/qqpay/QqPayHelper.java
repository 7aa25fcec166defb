/*
 * Turns the server's signed order JSON into a QQ wallet PayApi request and hands it to the QQ app
 * through an open API created once per helper for the fixed app id. Callers can check isInstalled
 * and isSupported before calling pay.
 */
package app.qqpay;

import android.app.Activity;
import android.content.Context;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ToastUtils;

/**
 * QQ wallet pay: hands the server's signed order (JSON) to the QQ app. The outcome comes back
 * through BaseAppApplication.should_load_qqpay_success and the server's order status.
 */
public class QqPayHelper {

    public static final String APP_ID = "1100000000";

    public Activity activity;
    public IOpenApi openApi;

    public QqPayHelper(Activity activity) {
        this.activity = activity;
        openApi = OpenApiFactory.getInstance(activity, APP_ID);
    }

    public boolean isInstalled(Context context) {
        return openApi.isMobileQQInstalled();
    }

    public boolean isSupported(Context context) {
        return openApi.isMobileQQSupportApi("pay");
    }

    public void pay(String payMessage) {
        try {
            JSONObject json = new JSONObject(payMessage);
            PayApi api = new PayApi();
            api.appId = APP_ID;
            // The serial number is the current wall-clock milliseconds, so two pays within the
            // same millisecond get the same number.
            api.serialNumber = String.valueOf(System.currentTimeMillis());
            // The return scheme is built from the same app id the open API was created with.
            api.callbackScheme = "qwallet" + APP_ID;
            api.tokenId = json.getString("prepayid");
            api.nonce = json.getString("noncestr");
            api.timeStamp = json.getLong("timestamp");
            api.bargainorId = json.getString("partnerid");
            api.sig = json.getString("sign");
            openApi.execApi(api);
        } catch (JSONException e) {
            ToastUtils.showShortToastText(activity, "支付失败");
        }
    }
}
