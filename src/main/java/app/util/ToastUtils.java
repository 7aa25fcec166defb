/*
 * Keeps one shared Toast and reuses it, so each new call replaces the text on screen instead of
 * stacking another toast; the static enabled flag silences every method. The toast is built from
 * the application context on the first call. After that only setText is used, so the length or
 * duration passed in takes effect only on the call that creates the toast.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtils {
    /**
     * Created lazily by whichever show method runs first and then kept for the life of the
     * process.
     */
    public static Toast toast = null;
    public static boolean enabled = true;

    public static void showToastRes(Context context, int stringResId) {
        if (!enabled)
            return;
        if (toast == null) {
            toast = Toast.makeText(new WeakReference<Context>(context)
                    .get().getApplicationContext(), stringResId,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(stringResId);
        }
        toast.show();
    }

    /**
     * Null or empty text is dropped here before the enabled check; the other methods do not filter
     * their text this way.
     */
    public static void showShortToastText(Context context, CharSequence
            text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!enabled)
            return;
        if (toast == null) {
            toast = Toast.makeText(new WeakReference<Context>(context)
                    .get().getApplicationContext(), text,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showLongToast(Context context, CharSequence
            text) {
        if (!enabled)
            return;
        if (toast == null) {
            toast = Toast.makeText(new WeakReference<Context>(context)
                    .get().getApplicationContext(), text,
                    Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * duration is passed to Toast.makeText, so it matters only when this call creates the shared
     * toast.
     */
    public static void showToastWithDuration(Context context, CharSequence
            text, int duration) {
        if (!enabled)
            return;
        if (toast == null) {
            toast = Toast.makeText(new WeakReference<Context>(context)
                    .get().getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
