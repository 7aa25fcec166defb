/*
 * Dialog-styled screen shown when answer time runs out: confirming opens the recharge screen and
 * closes the dialog, while cancelling just closes it.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.ReChargeActivity;
import com.renvenia.model.entity.ConsumeInfo;

import app.core.common.base.BaseActivity;

/**
 * No answer minutes left: leads to buying more.
 */
public class DialogNoTimeActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialogNoTimeActivity.class));
    }

    /**
     * Delegates to start(Context), so both overloads open the same dialog with no extras.
     */
    public static void start(Context context, ConsumeInfo consumeInfo) {
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_time);
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // Recharge opens before this screen finishes, so backing out of recharge skips the
            // dialog.
            ReChargeActivity.start(this);
            finish();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
    }
}
