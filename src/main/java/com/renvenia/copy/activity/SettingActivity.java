/*
 * Shows account settings. The account row leads to account modification, logout leads to the login
 * screen, and the phone text is refreshed each time the screen resumes.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renvenia.copy.R;

import app.core.common.base.BaseActivity;
import app.edu.data.user.UserManager;

/**
 * Settings: the account's phone, and signing out.
 */
public class SettingActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        setTitleText(R.id.tv_title, "设置");
        setBackButton(R.id.iv_back);
        // The mode is passed as its ordinal: CURRENT when a phone is already bound, otherwise
        // BIND. The last two arguments are empty strings.
        findViewById(R.id.ll_account).setOnClickListener(v -> ProfileAccountModifyActivity.start(this,
                (UserManager.getInstance().isPhoneBound() ? ProfileAccountModifyActivity.AccountModifyMode.CURRENT
                        : ProfileAccountModifyActivity.AccountModifyMode.BIND).ordinal(), "", ""));
        findViewById(R.id.tv_logout).setOnClickListener(v -> LoginRegisterActivity.start(this, true));
    }

    @Override
    protected void onResume() {
        // Reading the phone here instead of in onCreate shows a number changed on the modify
        // screen as soon as the user comes back.
        super.onResume();
        ((TextView) findViewById(R.id.tv_phone)).setText(UserManager.getInstance().getUserInfo().mobile);
    }
}
