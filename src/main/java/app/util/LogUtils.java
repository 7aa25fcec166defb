/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package app.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "app";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
