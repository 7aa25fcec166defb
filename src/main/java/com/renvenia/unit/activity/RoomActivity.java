/*
 * Abstract base for voice rooms: onCreate builds the layout and an RtcEngine, subclasses then call
 * showRoom to fill the header and joinRoom to connect, and onDestroy leaves the channel. Both
 * helpers need super.onCreate to have run.
 */
package com.renvenia.unit.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.renvenia.copy.R;

import app.core.common.base.BaseActivity;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * A voice room: shows who and what it is for, joins the room's channel and leaves it when the
 * user hangs up or the screen closes.
 */
public abstract class RoomActivity extends BaseActivity {

    public RtcEngine engine;
    public TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_room);
        statusText = findViewById(R.id.tv_status);
        findViewById(R.id.tv_leave).setOnClickListener(v -> finish());
        // Engine callbacks arrive off the main thread, hence runOnUiThread before touching the
        // TextView.
        engine = RtcEngine.create(this, new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                runOnUiThread(() -> statusText.setText("已进入"));
            }
        });
    }

    public void showRoom(String title, String who, String time) {
        setTitleText(R.id.tv_title, title);
        ((TextView) findViewById(R.id.tv_who)).setText(who);
        ((TextView) findViewById(R.id.tv_time)).setText(time);
    }

    /**
     * Sets a connecting status first; the entered status appears only when onJoinChannelSuccess
     * fires.
     */
    public void joinRoom(String token, String channel, int uid) {
        statusText.setText("连接中...");
        // Null is passed for the optional info argument; the outcome comes back through the event
        // handler.
        engine.joinChannel(token, channel, null, uid);
    }

    @Override
    protected void onDestroy() {
        // Leaving here covers the hang-up button, which only finishes, and any other way the
        // screen closes.
        engine.leaveChannel();
        super.onDestroy();
    }
}
