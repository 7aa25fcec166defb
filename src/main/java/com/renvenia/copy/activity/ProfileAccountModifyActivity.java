/*
 * Asks for a phone number and a verification code in one of three modes read from the start
 * extras. CURRENT shows the logged-in user's number locked and, once a code is entered, opens a
 * NEW-mode screen carrying that number and code, then closes itself. NEW sends the carried pair
 * together with the new number and code to presenter.changePhone, and BIND sends the typed pair to
 * presenter.bindPhone. The presenter drives the code button's text and enabled state and calls
 * onPhoneChanged when done, which sets a global flag and closes the screen.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.unit.BaseAppApplication;

import app.presenter.ProfileAccountModifyPresenter;
import app.ui.callback.SelectionView;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import app.base.BaseActivity2;
import app.edu.data.user.UserManager;

public class ProfileAccountModifyActivity extends BaseActivity2<ProfileAccountModifyPresenter> implements SelectionView, View.OnClickListener {
    public TextView doneButton;
    public EditText phoneEdit,codeEdit;
    public TextView codeButton;
    /**
     * Number and code from the previous step's extras; only NEW mode uses them.
     */
    public String phoneNumber = "";
    public String verifyCode = "";
    /**
     * Kept as the enum ordinal: 0 CURRENT, 1 NEW, 2 BIND.
     */
    public int accountMode = AccountModifyMode.CURRENT.ordinal();

    public enum AccountModifyMode{
        CURRENT, NEW, BIND
    }

    /**
     * mode is expected to be an AccountModifyMode ordinal; phoneNumber and code may be null for
     * the first step.
     */
    public static void start(Context context, int mode, String phoneNumber, String code) {
        Intent starter = new Intent();
        starter.setClass(context, ProfileAccountModifyActivity.class);
        starter.putExtra("EXTRA_CURRENT", mode);
        starter.putExtra("EXTRA_PHONRNUMBER", phoneNumber);
        starter.putExtra("EXTRA_CODE", code);
        context.startActivity(starter);
    }

    public final void initViews() {

        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        codeButton = findViewById(R.id.tv_code);
        doneButton = findViewById(R.id.tv_done);

        codeButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.act_profile_account_modify);
        // With no mode extra the default 0 makes this CURRENT.
        accountMode = getIntent().getIntExtra("EXTRA_CURRENT", 0);
        phoneNumber = getIntent().getStringExtra("EXTRA_PHONRNUMBER");
        verifyCode = getIntent().getStringExtra("EXTRA_CODE");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        if (accountMode == AccountModifyMode.CURRENT.ordinal()) {
            setTitleText(R.id.tv_title, "当前帐号");
            // The current number is filled in and locked, so only the code is typed on this step.
            phoneEdit.setText(UserManager.getInstance().getUserInfo().mobile);
            phoneEdit.setEnabled(false);
            doneButton.setText("下一步");
        } else if (accountMode == AccountModifyMode.NEW.ordinal()) {
            setTitleText(R.id.tv_title, "修改新帐号");
            doneButton.setText("确认新帐号");
        } else if (accountMode == AccountModifyMode.BIND.ordinal()) {
            setTitleText(R.id.tv_title, "绑定手机号");
            doneButton.setText("绑定手机号");
        }
        NetworkUtils.setInputLimit(phoneEdit, 16, "请输入手机号码");
        NetworkUtils.setInputLimit(codeEdit, 16, "验证码");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released when the screen is destroyed.
        presenter.release();
    }

    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public String getPhoneNumber() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public void onPhoneChanged() {
        // ProfileInfoActivity.onResume reads this flag to reload the user and then clears it.
        BaseAppApplication.should_load_phonenumber_page = true;
        finish();
    }

    @Override
    public void setCodeButtonText(String text) {
        codeButton.setText(text);
    }

    @Override
    public void setCodeButtonEnabled(boolean enable) {
        codeButton.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {

        // Click throttling and the network check come before both buttons.
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(this, R.string.net_error);
            return;
        }

        switch (v.getId()) {
            case R.id.tv_code:
                presenter.sendCode(getPhoneNumber());
                break;
            case R.id.tv_done: {
                // The code is checked before the number, so with both empty only the code prompt
                // shows.
                if (TextUtils.isEmpty(getCode())) {
                    ToastUtils.showShortToastText(this, "请填写验证码");
                    break;
                }

                if (TextUtils.isEmpty(getPhoneNumber())) {
                    ToastUtils.showShortToastText(this, "请填写绑定手机号");
                    break;
                }
                // Two steps: CURRENT forwards the current number and code to a NEW screen and
                // closes itself; NEW submits old and new number and code together. BIND binds the
                // number.
                if (accountMode == AccountModifyMode.CURRENT.ordinal()) {
                    ProfileAccountModifyActivity.start(this, AccountModifyMode.NEW.ordinal(), getPhoneNumber(), getCode());
                    finish();
                } else if (accountMode == AccountModifyMode.NEW.ordinal()) {
                    presenter.changePhone(phoneNumber, verifyCode, getPhoneNumber(), getCode());
                } else if (accountMode == AccountModifyMode.BIND.ordinal()) {
                    presenter.bindPhone(getPhoneNumber(), getCode());
                }
                break;
            }
        }
    }

    @Override
    public ProfileAccountModifyPresenter createPresenter() {
        return new ProfileAccountModifyPresenter(this);
    }
}
