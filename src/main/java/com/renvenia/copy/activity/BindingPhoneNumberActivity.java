/*
 * Collects a new phone number and a verification code, then asks BindingPhonePresenter to bind
 * that number for the user described by the UserInfo and platform extras in the launching Intent.
 * start packs those two extras, and onCreate reads them back before building the views. The
 * FormFieldView methods are what the presenter can use to read the trimmed fields, drive the
 * send-code button and hand control back through onPhoneBound. Clicks pass a click throttle and a
 * network check before reaching the presenter, and onDestroy releases it.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.UserInfo;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.edu.data.user.UserManager;
import app.presenter.BindingPhonePresenter;
import app.ui.callback.FormFieldView;

/**
 * Description:输入新手机号，绑定手机号
 */
public class BindingPhoneNumberActivity extends BaseActivity2<BindingPhonePresenter> implements FormFieldView, View.OnClickListener {
    public EditText phoneEdit, codeEdit;
    public TextView codeButton, bindButton;
    public UserInfo userInfo;
    public String platform;

    @Override
    public BindingPhonePresenter createPresenter() {
        return new BindingPhonePresenter(this);
    }

    /**
     * The extra keys must match the ones read in onCreate, and onCreate reads the user back with
     * getSerializableExtra.
     */
    public static void start(Context context, UserInfo userInfo, String platform) {
        Intent intent = new Intent();
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("platform", platform);
        intent.setClass(context, BindingPhoneNumberActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Login_Bind_LHC");
        setContentView(R.layout.act_bind_phonenumber);
        // Both values are null if the activity was launched without start, and they are forwarded
        // unchanged to bindPhone.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        platform = getIntent().getStringExtra("platform");
        initViews();
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.rl_skip).setOnClickListener(this);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        codeButton = findViewById(R.id.tv_code);
        codeButton.setOnClickListener(this);
        bindButton = findViewById(R.id.tv_bind_phone_number);
        bindButton.setOnClickListener(this);
        // One watcher serves both fields, and it reads both fields each time rather than only the
        // edited text, so typing in either field re-checks the bind button.
        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
    }

    // Enables the bind button once an 11-digit phone number and a 4-digit code are entered
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Lengths count raw characters, including spaces. For example, an 11-digit number with
            // the code "1234" enables the button, while a 10-digit number keeps it disabled even
            // with a full code.
            if (phoneEdit.getText().length() == 11 && codeEdit.getText().length() == 4) {
                bindButton.setEnabled(true);
                bindButton.setBackground(getResources().getDrawable(R.drawable.phone_input_next));
                bindButton.setTextColor(getResources().getColor(R.color.text_common_black_color));
            } else {
                bindButton.setEnabled(false);
                bindButton.setBackground(getResources().getDrawable(R.drawable.phone_no_input_background));
                bindButton.setTextColor(getResources().getColor(R.color.white));
            }
        }
    };

    @Override
    public String getPhoneNumber() {
        // Trimmed, so spaces around the number never reach the presenter.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void setCodeButtonText(String text) {
        // This and setCodeButtonEnabled drive the send-code button only, leaving the bind button to the
        // watcher.
        codeButton.setText(text);
    }

    @Override
    public void setCodeButtonEnabled(boolean enabled) {
        codeButton.setEnabled(enabled);
    }

    @Override
    public void onPhoneBound() {
        // Both branches finish this screen. A profile that is not complete goes to grade
        // registration, and a complete one goes to the main screen.
        if (!UserManager.getInstance().isInfoComplete()) {
            showToast("绑定成功");
            RegisterGradeActivity.start(this);
            finish();
        } else {
            showToast("登录成功");
            MainContentActivity.start(this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The throttle is checked first, so a rapid second tap returns silently without the
        // network toast.
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(this, R.string.net_error);
            return;
        }
        int clickId = v.getId();
        switch (clickId) {
            // Skip goes to grade registration without binding, whether or not the profile is
            // complete.
            case R.id.rl_skip:
                RegisterGradeActivity.start(this);
                finish();
                break;
            case R.id.tv_code:
                // The trimmed number is passed as is, with no length check here.
                presenter.sendCode(getPhoneNumber());
                break;
            case R.id.tv_bind_phone_number:
                // The loading indicator is shown first, and the Intent's userInfo and platform go
                // along with the fields.
                showLoading("绑定中");
                presenter.bindPhone(getPhoneNumber(), getCode(), userInfo, platform);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
