/*
 * Opens a live-lesson room: start packs a title, a live id and a time into the launching Intent,
 * and onCreate reads those same extras back to show the room and join it through the methods
 * inherited from RoomActivity.
 */
package com.renvenia.unit.openlive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenia.unit.activity.RoomActivity;

/**
 * The room of a live lesson.
 */
public class LiveRoomActivity extends RoomActivity {

    public static void start(Context context, String title, String liveId, String time) {
        Intent starter = new Intent(context, LiveRoomActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("liveId", liveId);
        starter.putExtra("time", time);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys read here must match the ones written in start; a missing extra comes back as
        // null.
        showRoom(getIntent().getStringExtra("title"), "直播课", getIntent().getStringExtra("time"));
        joinRoom(null, getIntent().getStringExtra("liveId"), 0);
    }
}
