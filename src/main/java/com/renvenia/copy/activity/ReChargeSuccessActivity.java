/*
 * Shows a recharge confirmation screen with a title, a back button and a done button; start()
 * opens it from any Context.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenia.copy.R;

import app.core.common.base.BaseActivity;

/**
 * Shown after Alipay reports the recharge paid.
 */
public class ReChargeSuccessActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReChargeSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge_success);
        setTitleText(R.id.tv_title, "充值成功");
        setBackButton(R.id.iv_back);
        // The done button only finishes this screen, which returns to the activity below it.
        findViewById(R.id.tv_done).setOnClickListener(v -> finish());
    }
}
