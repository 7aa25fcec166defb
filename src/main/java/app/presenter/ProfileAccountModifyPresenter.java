/*
 * sendCode and changePhone call UserManager with a Reply, and handleMessage maps the tags: a sent
 * code starts the countdown, while a changed phone and an error both dismiss progress first.
 * bindPhone is changePhone with an empty old phone and old code. The 60-second wait uses an
 * Android CountDownTimer held in countDownTimer, which release cancels before the base release.
 */
package app.presenter;

import android.os.CountDownTimer;
import android.os.Message;

import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
import app.ui.callback.SelectionView;

/**
 * Sends the SMS codes and binds or changes the account's phone.
 */
public class ProfileAccountModifyPresenter extends BasePresenter<SelectionView> {

    private static final int TAG_CODE_SENT = 8705;
    private static final int TAG_PHONE_CHANGED = 8706;
    private static final int TAG_ERROR = -101;

    public CountDownTimer countDownTimer;

    public ProfileAccountModifyPresenter(SelectionView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // sendCode shows no progress, so this case has none to dismiss.
            case TAG_CODE_SENT:
                startCountDown();
                break;
            case TAG_PHONE_CHANGED:
                view.dismissProgress();
                view.onPhoneChanged();
                break;
            case TAG_ERROR:
                view.dismissProgress();
                view.showToast((String) msg.obj);
                break;
        }
    }

    public void sendCode(String phone) {
        UserManager.getInstance().sendCode(phone, new Reply(TAG_CODE_SENT, TAG_ERROR, "网络异常，请稍后重试"));
    }

    public void changePhone(String oldPhone, String oldCode, String newPhone, String newCode) {
        view.showProgress();
        UserManager.getInstance().changePhone(oldPhone, oldCode, newPhone, newCode, new Reply(TAG_PHONE_CHANGED, TAG_ERROR, "网络异常，请稍后重试"));
    }

    public void bindPhone(String phone, String code) {
        changePhone("", "", phone, code);
    }

    public final void startCountDown() {
        view.setCodeButtonEnabled(false);
        // 60000 ms in all, with onTick every 1000 ms.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 42 500 ms left shows "42s".
                view.setCodeButtonText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the 60 s are up, the retry text returns and the button is enabled again.
                view.setCodeButtonText("重新获取");
                view.setCodeButtonEnabled(true);
            }
        }.start();
    }

    @Override
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.release();
    }
}
