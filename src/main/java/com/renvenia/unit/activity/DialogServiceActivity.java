/*
 * Dialog-styled customer-service prompt: confirming opens the web feedback screen and closes the
 * dialog, while cancelling just closes it.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.WebFeedbackActivity;

import app.core.common.base.BaseActivity;

/**
 * Customer service: leads to the online service chat.
 */
public class DialogServiceActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialogServiceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service);
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // Feedback opens before finish, so backing out of it returns past the dialog.
            WebFeedbackActivity.start(this);
            finish();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
    }
}
