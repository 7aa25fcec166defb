package app.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import app.ui.callback.CoursePayView;
import app.util.ThreadUtils;

/**
 * Alipay: payV2 blocks until the user leaves Alipay, so it runs on a worker. Whatever Alipay
 * answers, the screen then asks the server whether the order is paid (onPayDone).
 */
public class LiveEntry {

    public static void startAlipay(final Activity activity, final String payMessage) {
        ThreadUtils.execute(() -> {
            new PayTask(activity).payV2(payMessage, true);
            activity.runOnUiThread(() -> ((CoursePayView) activity).onPayDone());
        });
    }
}
