/*
 * Shows the phone number a code was sent to, takes the code in a CaptchaInputView and submits it
 * through CodeSendPresenter once four or more characters are present. onCreate reads the number
 * from the Intent, builds the views, then starts the presenter's countdown. The RefreshView
 * methods let the presenter update the retrieve button's text and state and finish the login
 * through onLoginDone. Tapping the retrieve button requests a new code for the same number.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.unit.view.CaptchaInputView;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.edu.data.user.UserManager;
import app.presenter.CodeSendPresenter;
import app.ui.callback.RefreshView;

/**
 * Description:填写验证码界面
 * 需要传输传递的手机号
 */
public class CodeSendActivity extends BaseActivity2<CodeSendPresenter> implements RefreshView, View.OnClickListener {
    public String phoneNumber;
    public TextView retrieveButton;
    public CaptchaInputView captchaInputView;

    @Override
    public CodeSendPresenter createPresenter() {
        return new CodeSendPresenter(this);
    }

    public static void start(Context context, String phoneNumber) {
        Intent intent = new Intent();
        intent.putExtra("phoneNumber", phoneNumber);
        intent.setClass(context, CodeSendActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Login_Code_LHC");
        // Read before initViews because initViews formats this number into the tip text; it is
        // null if the activity was not launched through start.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        setContentView(R.layout.act_code_send);
        initViews();
        // Started after initViews so the retrieve button exists before any code-button callback
        // reaches it.
        presenter.startCountDown();
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView sendCodeTip = (TextView) findViewById(R.id.tv_send_code_tip);
        // The resource string is formatted with the prefix and the number, then parsed as HTML.
        sendCodeTip.setText(Html.fromHtml(getResources().getString(R.string.text_purple_color, "验证码已发送至", phoneNumber)));
        retrieveButton = findViewById(R.id.tv_retrieve);
        retrieveButton.setOnClickListener(this);
        captchaInputView = findViewById(R.id.captcha_input_view);
        captchaInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every change, so each edit that leaves four or more characters
                // submits again. For example, typing the fourth digit of "1234" submits "1234".
                if (s.toString().length() >= 4) {
                    verifyCode(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Opens the keyboard on the code input as the screen appears.
        NetworkUtils.showKeyboard(captchaInputView);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Pairs the number from the Intent with the typed code.
     */
    public final void verifyCode(String verifyCode) {
        presenter.submitCode(getPhoneNumber(), verifyCode);
    }

    @Override
    public void onLoginDone() {
        // 登录
        if (!UserManager.getInstance().isInfoComplete()) {
            RegisterGradeActivity.start(this);
            finish();
        } else {
            showToast("登录成功");
            MainContentActivity.start(this);
            finish();
        }
    }

    @Override
    public void setCodeButtonText(String text) {
        // The text is substituted into an HTML resource and parsed, so any markup in it is
        // rendered.
        retrieveButton.setText(Html.fromHtml(getResources().getString(R.string.text_retrieve_color, text)));
    }

    @Override
    public void setCodeButtonEnabled(boolean enabled) {
        // Enabling replaces any countdown text with a fixed retrieve label. Disabling only changes
        // the colour, leaving the text to setCodeButtonText.
        if (enabled) {
            retrieveButton.setTextColor(getResources().getColor(R.color.app_purple));
            retrieveButton.setText("重新获取");
        } else {
            retrieveButton.setTextColor(getResources().getColor(R.color.new_text_one_level_color));
        }
        retrieveButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        switch (clickId) {
            case R.id.tv_retrieve:
                // Requests a fresh code for the number from the Intent.
                presenter.sendCode(getPhoneNumber());
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        presenter.release();
    }
}
