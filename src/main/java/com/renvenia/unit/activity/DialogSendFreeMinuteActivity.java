/*
 * Dialog-styled notice chosen by a kind extra: intro and comment show fixed texts, and any other
 * kind is treated as sign-in, reading a SignInfo extra for the streak day count. OK just closes
 * the screen.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.SignInfo;

import app.core.common.base.BaseActivity;

/**
 * Tells the user that free answer minutes were granted: for watching the intro video, for a
 * comment, or for the day's sign-in.
 */
public class DialogSendFreeMinuteActivity extends BaseActivity {

    /**
     * Sends only the kind; pass intro or comment, since other kinds take the sign-in branch, which
     * needs the sign extra.
     */
    public static void start(Context context, String kind) {
        Intent starter = new Intent(context, DialogSendFreeMinuteActivity.class);
        starter.putExtra("kind", kind);
        context.startActivity(starter);
    }

    /**
     * Sets kind to sign and attaches the Serializable SignInfo that onCreate reads back.
     */
    public static void start(Context context, SignInfo signInfo) {
        Intent starter = new Intent(context, DialogSendFreeMinuteActivity.class);
        starter.putExtra("kind", "sign");
        starter.putExtra("sign", signInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_free_minute);
        String kind = getIntent().getStringExtra("kind");
        TextView contentView = findViewById(R.id.tv_content);
        // Constant-first equals keeps a missing kind from throwing at this comparison.
        if ("intro".equals(kind)) {
            contentView.setText("看完介绍视频，免费答疑时长已送到您的账户");
        } else if ("comment".equals(kind)) {
            contentView.setText("感谢您的评价，免费答疑时长已送到您的账户");
        } else {
            SignInfo signInfo = (SignInfo) getIntent().getSerializableExtra("sign");
            contentView.setText("签到成功！已连续签到" + signInfo.user.day + "天，免费答疑时长已送到您的账户");
        }
        findViewById(R.id.tv_ok).setOnClickListener(v -> finish());
    }
}
