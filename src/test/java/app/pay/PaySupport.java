package app.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import app.TestSupport;
import app.data.LiveApi;
import app.main.core.callback.ApiCallback;
import app.util.NetworkUtils;
import app.util.ToastUtils;

/** Shared by the pay tests: a fresh start per test, opening what a screen started, an answer. */
final class PaySupport {

    private PaySupport() {
    }

    /** The click throttle and the shared toast are static; Robolectric's clock starts over per test. */
    static void reset() throws Exception {
        Field lastClick = NetworkUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        ToastUtils.toast = null;
    }

    /** Opens the screen the activity started, with the intent it used. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An unpaid order as the detail screens make it. */
    static String order(String kind, String id, String price) {
        Answer created = new Answer();
        LiveApi.createOrder(id, kind, null, price, created);
        TestSupport.await(() -> created.done);
        return (String) created.data;
    }

    static class Answer extends ApiCallback {
        Object data;
        boolean done;

        @Override
        public void onSuccess(Object object) {
            data = object;
        }

        @Override
        public void onComplete() {
            done = true;
        }
    }
}
