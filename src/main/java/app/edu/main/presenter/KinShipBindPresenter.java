/*
 * Sends the code and bind requests through InviteRepository and answers them by tag in
 * handleMessage. The code button is disabled when a code is requested. It is enabled again either
 * when the 60 s count ends or when an error arrives while no count is running. release stops a
 * running count.
 */
package app.edu.main.presenter;

import android.os.CountDownTimer;
import android.os.Message;

import app.core.data.manager.InviteRepository;
import app.main.core.base.BasePresenter;
import app.ui.callback.FormInputView;

/**
 * Binds a relative's phone: requests an SMS code for it (the code button counts down 60 s) and
 * binds the identity with phone and code.
 */
public class KinShipBindPresenter extends BasePresenter<FormInputView> {

    public KinShipBindPresenter(FormInputView view) {
        attachView(view);
    }

    private static final int TAG_CODE_SEND_OK = 6145;
    private static final int TAG_BIND_OK = 6146;
    private static final int TAG_BIND_ERROR = -101;

    /**
     * Non-null only while a count runs; onFinish clears it.
     */
    public CountDownTimer countDownTimer;

    // 获取验证码
    public void requestCode(String phone) {
        view.setCodeButtonEnabled(false);
        InviteRepository.requestKinShipCode(phone, new Reply(TAG_CODE_SEND_OK, TAG_BIND_ERROR, "验证码发送失败"));
    }

    // 绑定亲属
    public void bindKinship(String kid, String type, String phone, String code) {
        view.showProgress();
        InviteRepository.bindKinShip(kid, type, phone, code, new Reply(TAG_BIND_OK, TAG_BIND_ERROR, "绑定失败"));
    }

    public final void startCountDown() {
        // Counts 60 s in 1 s ticks; for example, with 45500 ms left the button reads "45s后重新获取".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setCodeButtonText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Cleared first so that an error arriving after the count sees no count and can
                // enable the button.
                countDownTimer = null;
                view.setCodeButtonText("获取验证码");
                view.setCodeButtonEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_CODE_SEND_OK:
                view.showToast("验证码已发送");
                startCountDown();
                break;
            case TAG_BIND_OK:
                view.dismissProgress();
                view.onKinShipBound();
                break;
            case TAG_BIND_ERROR:
                // Bind and code failures share this tag, so a bind failure during a count leaves
                // the button disabled until the count ends.
                view.dismissProgress();
                // a failed code request frees the code button again
                if (countDownTimer == null) {
                    view.setCodeButtonEnabled(true);
                }
                view.showError((String) msg.obj);
                break;
        }
    }

    @Override
    public void release() {
        // cancel stops further ticks and onFinish, so the view gets no text updates after release.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.release();
    }
}
