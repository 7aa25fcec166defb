/*
 * Estimates the soft keyboard from how much of the root view lies below the window's visible
 * frame, checked again on every global layout of the decor view. The listener hears each change of
 * that height and each switch between open and hidden.
 */
package app.edu.widget.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renvenia.unit.utils.SoftKeyboardState;

/**
 * Watches a screen's visible height and reports the soft keyboard opening and closing.
 */
public class SoftKeyboardHelper {

    public interface OnSoftKeyboardListener {
        void onHeightChanged(int height);

        void onStateChanged(SoftKeyboardState state);
    }

    public static void register(Activity activity, final OnSoftKeyboardListener listener) {
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // A start value of -1 makes the first layout always report a height. The state starts
            // hidden, so no state change is reported until the first open.
            int lastHeight = -1;
            SoftKeyboardState state = SoftKeyboardState.STATE_HIDE;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int screenHeight = decor.getRootView().getHeight();
                int height = screenHeight - visible.bottom;
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onHeightChanged(height);
                }
                // Open means the covered part exceeds a quarter of the root height: with 2000 px,
                // 800 covered gives open while 100 covered stays hidden.
                SoftKeyboardState now = height > screenHeight / 4 ? SoftKeyboardState.STATE_OPEN : SoftKeyboardState.STATE_HIDE;
                if (now != state) {
                    state = now;
                    listener.onStateChanged(now);
                }
            }
        });
    }
}
