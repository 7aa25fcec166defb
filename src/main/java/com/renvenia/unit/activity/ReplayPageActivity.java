/*
 * Plays a lesson recording from the audioUrl extra with a MediaPlayer: the status text shows
 * loading, switches to playing once asynchronous preparation ends, then to finished at completion,
 * or to a failure text if setting the source throws.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.renvenia.copy.R;

import java.io.IOException;

import app.core.common.base.BaseActivity;

/**
 * Replays a finished lesson: its recorded audio.
 */
public class ReplayPageActivity extends BaseActivity {

    public MediaPlayer player;

    public static void start(Context context, String uuid, String roomToken, String audioUrl) {
        Intent starter = new Intent(context, ReplayPageActivity.class);
        starter.putExtra("uuid", uuid);
        starter.putExtra("roomToken", roomToken);
        starter.putExtra("audioUrl", audioUrl);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_room);
        setTitleText(R.id.tv_title, "课程回放");
        findViewById(R.id.tv_leave).setOnClickListener(v -> finish());
        TextView statusText = findViewById(R.id.tv_status);
        statusText.setText("加载中...");
        player = new MediaPlayer();
        // Listeners are set before prepareAsync so the prepared and completion callbacks are never
        // missed.
        player.setOnPreparedListener(mp -> {
            statusText.setText("正在播放");
            mp.start();
        });
        player.setOnCompletionListener(mp -> statusText.setText("播放完毕"));
        try {
            player.setDataSource(getIntent().getStringExtra("audioUrl"));
            // Preparation runs asynchronously so buffering stays off the UI thread; playback
            // starts only in the prepared listener.
            player.prepareAsync();
        } catch (IOException e) {
            statusText.setText("回放加载失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources before the activity is torn down.
        player.release();
        super.onDestroy();
    }
}
