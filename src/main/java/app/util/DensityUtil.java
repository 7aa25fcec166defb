/*
 * Reads the display metrics to convert dp to pixels and to give the screen and status bar sizes.
 */
package app.util;

import android.content.Context;

/**
 * Screen sizes and dp conversion.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 15dp gives
        // 22.5 + 0.5 = 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system has no status bar height resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
