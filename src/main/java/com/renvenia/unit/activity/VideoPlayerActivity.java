/*
 * Video screen built on JzvdStd: it sets up and starts the video from the url, title and cover
 * extras, and when a task extra is present reports that task finished, raising a shared flag on
 * success for another screen to act on. Playback is released whenever the screen pauses.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvenia.copy.R;
import com.renvenia.unit.BaseAppApplication;

import app.core.common.base.BaseActivity;
import app.edu.data.user.UserManager;
import app.main.core.callback.ApiCallback;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * Plays a video lesson; a task's video (its link names the task) finishes the task, which earns
 * the free minutes that the task centre hands out.
 */
public class VideoPlayerActivity extends BaseActivity {

    public JzvdStd videoPlayer;

    public static void start(Context context, String url, String title, String cover) {
        // Passes a null task, so no task is reported for this video.
        start(context, url, title, cover, null);
    }

    public static void start(Context context, String url, String title, String cover, String task) {
        Intent starter = new Intent(context, VideoPlayerActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("title", title);
        starter.putExtra("cover", cover);
        starter.putExtra("task", task);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_player);
        setBackButton(R.id.iv_back);
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setUp(getIntent().getStringExtra("url"), getIntent().getStringExtra("title"));
        loadImage(videoPlayer.posterImageView, getIntent().getStringExtra("cover"), 0);
        videoPlayer.startVideo();
        String task = getIntent().getStringExtra("task");
        // isEmpty covers both the null from the four-argument starter and an empty string.
        if (!TextUtils.isEmpty(task)) {
            UserManager.getInstance().finishTask(task, new ApiCallback() {
                @Override
                public void onSuccess(Object object) {
                    // Only the success path sets this flag; a failed report leaves it unchanged.
                    BaseAppApplication.should_load_look_video_send_minute = true;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player consumed back, such as leaving full screen, so
        // the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback and frees the player when the screen leaves the
        // foreground.
        Jzvd.releaseAllVideos();
    }
}
