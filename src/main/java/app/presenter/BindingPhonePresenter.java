/*
 * Drives the phone-binding form: sendCode and bindPhone hand UserManager a Reply carrying a
 * success tag and the shared error tag, and handleMessage turns those tags into view calls. A sent
 * code sets seconds to 60 and starts the tick runnable, which reposts itself on the main-looper
 * Handler once a second. The tick counts down on the button until it reaches zero and re-enables
 * it. release removes pending ticks before the base release, so no queued tick runs against a
 * released presenter.
 */
package app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvenia.model.entity.UserInfo;

import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
import app.ui.callback.FormFieldView;

/**
 * Binding a phone after third-party login: the code (with its 60 s wait on the button) and the
 * binding.
 */
public class BindingPhonePresenter extends BasePresenter<FormFieldView> {

    private static final int TAG_CODE_SENT = 8737;
    private static final int TAG_BIND_OK = 8738;
    private static final int TAG_BIND_ERROR = -101;
    private static final int WAIT_SECONDS = 60;

    /**
     * Seconds left before another code may be asked for; each tick writes it to the button and
     * then lowers it.
     */
    public int seconds;
    public Handler timer = new Handler(Looper.getMainLooper());
    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (view == null) {
                return;
            }
            // At zero the button gets its retry text back and is enabled, and the runnable stops
            // reposting itself.
            if (seconds <= 0) {
                view.setCodeButtonText("重新获取");
                view.setCodeButtonEnabled(true);
                return;
            }
            // With seconds at 60 the button reads "60s" at once, "59s" a second later and "1s" at
            // 59 s; the run at 60 s finds 0 and restores the button.
            view.setCodeButtonText(seconds + "s");
            seconds--;
            timer.postDelayed(this, 1000);
        }
    };

    public BindingPhonePresenter(FormFieldView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Progress is dismissed for every message, the error included, before the switch picks the
        // view call.
        view.dismissProgress();
        switch (msg.what) {
            case TAG_CODE_SENT:
                seconds = WAIT_SECONDS;
                view.setCodeButtonEnabled(false);
                // The first tick runs at once, so the count shows without a one-second wait.
                tick.run();
                break;
            case TAG_BIND_OK:
                view.onPhoneBound();
                break;
            case TAG_BIND_ERROR:
                view.showToast((String) msg.obj);
                break;
        }
    }

    public void sendCode(String phone) {
        UserManager.getInstance().sendCode(phone, new Reply(TAG_CODE_SENT, TAG_BIND_ERROR, "网络异常，请稍后重试"));
    }

    public void bindPhone(String phone, String code, UserInfo info, String platform) {
        UserManager.getInstance().bindPhone(phone, code, info, platform, new Reply(TAG_BIND_OK, TAG_BIND_ERROR, "网络异常，请稍后重试"));
    }

    @Override
    public void release() {
        timer.removeCallbacks(tick);
        super.release();
    }
}
