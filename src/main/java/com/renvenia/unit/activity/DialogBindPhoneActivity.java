/*
 * Dialog-styled screen offering to bind a phone: confirming opens the account-modify screen in
 * bind mode with two empty strings and closes itself, while cancelling just closes it.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.ProfileAccountModifyActivity;

import app.core.common.base.BaseActivity;

/**
 * The account has no phone yet: leads to binding one.
 */
public class DialogBindPhoneActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialogBindPhoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_phone);
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The mode travels as the enum's ordinal, so reordering AccountModifyMode constants
            // changes which mode opens.
            ProfileAccountModifyActivity.start(this, ProfileAccountModifyActivity.AccountModifyMode.BIND.ordinal(), "", "");
            // Finishing after starting the next screen keeps this dialog off the back stack.
            finish();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
    }
}
