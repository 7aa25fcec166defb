/*
 * Pay page for a live class identified by the pid extra. initData asks the presenter for pay info.
 * renderCoursePayInfo then fills the class, teacher and price views and sets courseInfo and
 * payAmount. startPay and openShare read those two fields, so both rely on the pay info having
 * been rendered first.
 */
package com.renvenia.copy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.PayOtherInfo;

import app.util.LiveConstants;
import app.pay.PayActivity;
import app.course.common.AppServices;

import java.math.BigDecimal;

public class PayLiveActivity extends PayActivity {

    // class
    public TextView subjectText;
    public TextView titleText;
    public TextView teacherText;
    public TextView priceText;
    public TextView startTimeText;
    public ImageView teacherIcon;

    public String pid = "";
    public CoursePayInfo courseInfo;
    public BigDecimal payAmount;

    public static void start(Activity activity, String pid) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PID", pid);
        intent.setClass(activity, PayLiveActivity.class);
        activity.startActivityForResult(intent, 4097);
    }

    @Override
    public void renderCoursePayInfo(CoursePayInfo info) {
        // Kept for openShare, which takes the title and price from it.
        this.courseInfo = info;

        subjectText.setText(info.subject_info.name);
        titleText.setText(info.live.title);
        startTimeText.setText(info.live.time);
        teacherText.setText(info.teacher_info.name);
        priceText.setText(info.live.price);

        //thumb
        if (!TextUtils.isEmpty(info.teacher_info.icon)) {
            // The teacher image is loaded only when an icon URL is present; otherwise the view
            // keeps its default.
            AppServices.getInstance().getImageLoader().displayImage(this, info.teacher_info.icon, teacherIcon);
        }
        // The live price string is parsed here; a non-numeric value throws NumberFormatException.
        payAmount = new BigDecimal(info.live.price);
        totalPrice.setText(info.live.price);
    }

    @Override
    public void initData() {
        presenter.loadPayInfo(pid);
    }

    @Override
    public void initContent() {
        findViewById(R.id.ll_live).setVisibility(View.VISIBLE);
        resultDesc.setVisibility(View.INVISIBLE);
        subjectText = (TextView) findViewById(R.id.tv_live_subject);
        titleText = (TextView) findViewById(R.id.tv_live_title);
        teacherText = (TextView) findViewById(R.id.tv_teacher_name);
        priceText = (TextView) findViewById(R.id.tv_price);
        startTimeText = (TextView) findViewById(R.id.tv_live_start_time);
        teacherIcon = (ImageView) findViewById(R.id.iv_icon);
    }

    @Override
    public void startPay() {
        // Live orders send an empty coupon id.
        presenter.createOrder(LiveConstants.OrderType.LIVE,
                pid, "",
                payType,
                payAmount.floatValue());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so pid is set before any base onCreate code runs; initData
        // then sends it to the presenter.
        pid = getIntent().getStringExtra("EXTRA_PID");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void openShare(String shareUrl) {
        PayOtherInfo info = new PayOtherInfo(shareUrl, 2);
        info.title = courseInfo.live.title;
        info.price = courseInfo.live.price;
        PayOtherActivity.start(this, info);
    }
}
