/*
 * Confirms a finished booking. start packs the date, booked time ranges, teacher name and teacher
 * id into the intent and closes the calling activity. onCreate reads them back, sets the
 * application-wide appointment-list flag and fills the two text views, and the IM button opens a
 * chat using the teacher id.
 */
package com.renvenia.copy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.unit.BaseAppApplication;

import app.core.common.base.BaseActivity;
import app.util.NetworkUtils;

import java.util.ArrayList;

/**
 * 预约成功
 */

public class ApointmentSuccessActivity extends BaseActivity implements View.OnClickListener {

    public String teacherName;
    public String tid;

    public static void start(Activity activity, String date, ArrayList<ApointmentCommitInfo.SubTime> list, String teaname,String teaid){
        Intent intent = new Intent();
        intent.putExtra("date",date);
        intent.putExtra("subtime",list);
        intent.putExtra("teaname",teaname);
        intent.putExtra("tid",teaid);
        intent.setClass(activity, ApointmentSuccessActivity.class);
        activity.startActivity(intent);
        // Finishing the caller means going back from here skips the booking screen.
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apointment_success);

        // Sets a static flag on the application class; nothing in this screen clears it.
        BaseAppApplication.should_load_apointment_list = true;

        String date = getIntent().getStringExtra("date");
        // The list travels as a Serializable extra, so it comes back through getSerializableExtra
        // and an unchecked cast.
        ArrayList<ApointmentCommitInfo.SubTime> list = (ArrayList<ApointmentCommitInfo.SubTime>) getIntent().getSerializableExtra("subtime");
        teacherName = getIntent().getStringExtra("teaname");
        tid = getIntent().getStringExtra("tid");

        setTitleText(R.id.tv_title,"预约成功");
        setBackButton(R.id.iv_back);

        showAppointment(date, list ,teacherName);
    }

    public final void showAppointment(String date,ArrayList<ApointmentCommitInfo.SubTime> list ,String teacherName){
        TextView nameView = (TextView) findViewById(R.id.tv_apointment_name);
        String time = NetworkUtils.formatTime(date,"M月d日");
        nameView.setText(Html.fromHtml(getResources().getString(R.string.apointment_tea_name,teacherName + " " + time)));

        TextView timeView = (TextView) findViewById(R.id.tv_apointment_time);
        String period_time = "";
        for(int i=0; i < list.size() ; i++){
            ApointmentCommitInfo.SubTime timeInfo = list.get(i);
            // Even indexes end with a space and odd ones with a line break, giving two ranges per
            // line: ranges A, B and C become "A B <br> C ".
            if(i%2==0) {
                period_time = period_time + timeInfo.timeRange + " ";
            }else{
                period_time = period_time + timeInfo.timeRange + " <br> ";
            }
        }
        timeView.setText(Html.fromHtml(getResources().getString(R.string.apointment_tea_time,period_time)));

        findViewById(R.id.btn_IM).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if(!NetworkUtils.isClickAllowed()){
            return;
        }

        if(view.getId() == R.id.btn_IM){

            // IM聊天
            IMChatActivity.start(this, tid);
            // Closes this screen once the chat has been started.
            finish();
        }
    }
}
