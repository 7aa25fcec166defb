/*
 * Starts the local backend server, points ApiClient at its URL, and then launches whatever
 * activity the manifest declares as launcher. It prints the visible texts and renders the decor
 * view into a PNG. The server must be running and the base URL set before the activity is built,
 * so that requests made during setup go to it. The fixed screen qualifiers and native graphics
 * mode give the decor view a real size to draw.
 */
package app.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.main.data.api.ApiClient;
import standin.BackendServer;

/**
 * Starts the app as Android does: the backend stand-in on loopback, then the manifest's launcher
 * activity; prints its name and the texts on screen and writes target/start.png. Not a test that
 * Surefire picks up: RunApp runs it (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Port 0 is passed and the URL is read back from the server, so nothing here assumes a
        // fixed port.
        BackendServer server = new BackendServer().start(0);
        ApiClient.setBaseUrl(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when no activity carries the launcher category,
        // which this assert reports.
        assertNotNull("no launcher activity in the manifest", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup() takes the activity to resumed. Idling the main looper then runs the work it
        // posted before any text is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("started " + type.getName() + " in " + context.getClass().getName());
        printTexts(activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view: 360x640dp at xhdpi is 720x1280 pixels.
        // createBitmap rejects a zero width or height, so this needs layout to have happened.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", "start.png");
        // Creates target on a clean tree. The boolean result is ignored because mkdirs also
        // returns false when the directory already exists.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth-first in child order. A view that isn't VISIBLE returns at once, so an
     * INVISIBLE or GONE container hides its whole subtree. EditText and Button extend TextView, so
     * their non-empty texts print too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
