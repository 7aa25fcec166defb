package app.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;

import app.TestSupport;
import app.data.LiveApi;

/** Shared by the pay tests: opening what a screen started, a view's text, an unpaid order. */
final class PaySupport {

    private PaySupport() {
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
        TestSupport.Answer created = new TestSupport.Answer();
        LiveApi.createOrder(id, kind, null, price, created);
        TestSupport.await(() -> created.done);
        return (String) created.data;
    }
}
