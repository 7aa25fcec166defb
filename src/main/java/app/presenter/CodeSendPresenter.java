/*
 * Backs the code-login screen: submitCode and sendCode show progress and call UserManager with a
 * Reply, and handleMessage dismisses progress and maps the reply tag to a view call. A sent code
 * starts a 60-second countdown, driven by the tick runnable reposting itself on a main-looper
 * Handler. The field seconds is shared: startCountDown resets it and tick lowers it. release
 * removes any queued tick before the base release.
 */
package app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
import app.ui.callback.RefreshView;

/**
 * The code screen: the wait before a new code may be asked for, logging in with the code, and
 * asking for a new one.
 */
public class CodeSendPresenter extends BasePresenter<RefreshView> {

    private static final int TAG_LOGIN_OK = 8721;
    private static final int TAG_CODE_SENT = 8722;
    private static final int TAG_CODE_ERROR = -101;
    private static final int WAIT_SECONDS = 60;

    public int seconds;
    public Handler timer = new Handler(Looper.getMainLooper());
    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (view == null) {
                return;
            }
            // At zero the button is only enabled again; its text stays as the last tick left it,
            // "1s".
            if (seconds <= 0) {
                view.setCodeButtonEnabled(true);
                return;
            }
            view.setCodeButtonText(seconds + "s");
            seconds--;
            timer.postDelayed(this, 1000);
        }
    };

    public CodeSendPresenter(RefreshView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        view.dismissProgress();
        switch (msg.what) {
            case TAG_LOGIN_OK:
                view.onLoginDone();
                break;
            case TAG_CODE_SENT:
                startCountDown();
                break;
            case TAG_CODE_ERROR:
                view.showToast((String) msg.obj);
                break;
        }
    }

    /** A new code may be asked for after 60 s; the button shows the seconds left. */
    public void startCountDown() {
        // Dropping any queued tick first keeps two tick chains from running at once when a code is
        // sent again, which would lower seconds twice a second.
        timer.removeCallbacks(tick);
        seconds = WAIT_SECONDS;
        view.setCodeButtonEnabled(false);
        // The first tick runs at once, showing "60s", then repeats every 1000 ms.
        tick.run();
    }

    public void submitCode(String phone, String code) {
        view.showProgress();
        UserManager.getInstance().loginByCode(phone, code, new Reply(TAG_LOGIN_OK, TAG_CODE_ERROR, "网络异常，请稍后重试"));
    }

    public void sendCode(String phone) {
        view.showProgress();
        UserManager.getInstance().sendCode(phone, new Reply(TAG_CODE_SENT, TAG_CODE_ERROR, "网络异常，请稍后重试"));
    }

    @Override
    public void release() {
        timer.removeCallbacks(tick);
        super.release();
    }
}
