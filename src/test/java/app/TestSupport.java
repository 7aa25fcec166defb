package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.renvenia.model.entity.ProfileInfo;

import app.edu.data.user.UserManager;
import app.util.NetworkUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.main.core.callback.ApiCallback;
import app.main.data.api.ApiClient;
import standin.BackendServer;

/**
 * Shared by the screen tests: the backend stand-in on a free port, waiting for its answers on
 * the main looper, and signing in with the code it made.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in, points the app at it and signs out. */
    public static BackendServer startServer() throws Exception {
        // the shared toast of an earlier test belongs to that test's application
        ToastUtils.toast = null;
        BackendServer server = new BackendServer().start(0);
        ApiClient.setBaseUrl(server.baseUrl());
        UserManager.getInstance().clearUser();
        return server;
    }

    /**
     * Waits until the loads the test started have been answered on the main looper, then stops
     * the stand-in: a reply still on its way would reach the next test's main looper.
     */
    public static void stop(BackendServer server) {
        // ApiClient answers in the order asked, so the last call's answer follows every earlier
        // one; an answer may ask for more (a reload after an action), hence a few rounds
        for (int round = 0; round < 3; round++) {
            awaitWorkers();
            Answer last = new Answer();
            ApiClient.post("settle", ApiClient.params(), null, last);
            await(() -> last.done);
        }
        server.stop();
    }

    /** Idles the main looper until the condition holds (the stand-in answers on worker threads). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", condition.getAsBoolean());
    }

    /**
     * Waits, without running the main looper, until the screens' workers (ThreadUtils) have handed
     * their requests on: a page asked is then on its way and its answer not yet shown.
     */
    public static void awaitWorkers() {
        ThreadPoolExecutor workers;
        try {
            Field pool = ThreadUtils.class.getDeclaredField("POOL");
            pool.setAccessible(true);
            workers = (ThreadPoolExecutor) pool.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < 500 && workers.getActiveCount() > 0; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("workers busy", workers.getActiveCount() == 0);
    }

    /** Taps a view as a person would: after a pause, so the screens' double-tap guard lets it through. */
    public static void tap(View view) {
        // the guard keeps the clock of the last tap, which Robolectric sets back for each test
        try {
            Field lastClick = NetworkUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Signs in with the phone through the code the server made. */
    public static void login(BackendServer server, String phone) {
        boolean[] done = new boolean[1];
        UserManager.getInstance().sendCode(phone, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                UserManager.getInstance().loginByCode(phone, server.lastCode(phone), new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        done[0] = true;
                    }
                });
            }
        });
        await(() -> done[0]);
    }

    /** The signed-in user's free answer time (seconds), as the server holds it. */
    public static long freeSeconds() {
        Answer profile = new Answer();
        UserManager.getInstance().getProfile(profile);
        await(() -> profile.done);
        return ((ProfileInfo) profile.data).consume.free;
    }

    /** Keeps what a server call answered. */
    public static class Answer extends ApiCallback {
        public Object data;
        public String error;
        public boolean done;

        @Override
        public void onSuccess(Object object) {
            data = object;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }

        @Override
        public void onComplete() {
            done = true;
        }
    }
}
