/*
 * Answer-session room: after the base class sets up the engine it shows the teacher, joins the
 * channel named by the question's cid, and counts down allTime seconds, updating the remaining
 * time each second. At zero it raises the shared dialog flag and closes; onDestroy cancels the
 * timer however the screen closes.
 */
package com.renvenia.unit.netease.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.RoomActivity;

import app.util.TimeUtils;

/**
 * A voice answer session with a teacher; it ends when the user hangs up or the answer minutes
 * run out, which the teacher's page then reports.
 */
public class ChatNewRoomActivity extends RoomActivity {

    public CountDownTimer timer;

    public static void start(Context context, QuestionInfo question) {
        Intent starter = new Intent(context, ChatNewRoomActivity.class);
        starter.putExtra("question", question);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuestionInfo question = (QuestionInfo) getIntent().getSerializableExtra("question");
        showRoom("答疑", question.teaName, "");
        loadImage(findViewById(R.id.iv_head), question.teaIcon, R.mipmap.icon_default_tea_head);
        // No token is passed; the channel name is the question's cid.
        joinRoom(null, question.cid, 0);
        TextView timeText = findViewById(R.id.tv_time);
        // allTime is in seconds; e.g. 300 gives a 300000 ms countdown ticking every 1000 ms.
        timer = new CountDownTimer(question.allTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Milliseconds are divided back to whole seconds before formatting; 299500 ms
                // becomes 299.
                timeText.setText("剩余时长 " + TimeUtils.formatDuration(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Raised before finish so the screen beneath sees it when it shows again.
                BaseAppApplication.should_load_show_dialog = true;
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps ticks from touching views and onFinish from firing after the screen
        // closes.
        timer.cancel();
        super.onDestroy();
    }
}
