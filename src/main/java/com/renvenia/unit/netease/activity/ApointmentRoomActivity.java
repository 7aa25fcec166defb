/*
 * Classroom for a booked lesson: reads the Serializable appointment and token from the Intent,
 * shows the topic title, or a fixed fallback when there is no topic, with teacher and date plus
 * time range, then joins the token's channel.
 */
package com.renvenia.unit.netease.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.unit.activity.RoomActivity;

import app.util.NetworkUtils;

/**
 * The classroom of a booked lesson.
 */
public class ApointmentRoomActivity extends RoomActivity {

    /**
     * Both objects travel as Intent extras, so they must stay Serializable.
     */
    public static void start(Context context, MyApointmentInfo apointment, ApointmentTokenInfo token) {
        Intent starter = new Intent(context, ApointmentRoomActivity.class);
        starter.putExtra("apointment", apointment);
        starter.putExtra("token", token);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it sets the layout and creates the engine that showRoom and joinRoom
        // use.
        super.onCreate(savedInstanceState);
        MyApointmentInfo apointment = (MyApointmentInfo) getIntent().getSerializableExtra("apointment");
        ApointmentTokenInfo token = (ApointmentTokenInfo) getIntent().getSerializableExtra("token");
        // A null special falls back to the fixed classroom title; teacherInfo has no such
        // fallback.
        String title = apointment.special != null ? apointment.special.title : "约课教室";
        showRoom(title, apointment.teacherInfo.title,
                NetworkUtils.formatTime(apointment.start, "M月d日") + "  " + apointment.time_range);
        // With uid 0 the RTC engine assigns a user id itself.
        joinRoom(token.token, token.channel, 0);
    }
}
