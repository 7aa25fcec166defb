/*
 * Pay page for a lesson. The intent carries id, name, description, version, lesson count and
 * price, which fill the lesson panel, and the presenter's pay info decides whether a coupon row
 * appears. payAmount starts at the lesson price in initContent and changes when the coupon row is
 * tapped. startPay sends it together with the coupon id when the coupon is checked. onCreate reads
 * the extras before the base onCreate, so they are set before any base code runs.
 */
package com.renvenia.copy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.PayOtherInfo;

import app.util.LiveConstants;
import app.pay.PayActivity;
import app.edu.data.user.UserManager;
import app.edu.ui.constant.DegreeNames;

import java.math.BigDecimal;

public class PayLessonActivity extends PayActivity {

    // lesson
    public TextView nameText;
    public TextView descText;
    public TextView versionText;
    public TextView gradeText;
    public TextView totalText;
    public TextView priceText;
    public View couponLayout;
    public ImageView couponCheckIcon;
    public TextView couponTitleText;
    public TextView couponPriceText;
    public TextView couponDescText;

    public String lessonId = "";
    public String lessonName;
    public String lessonDes;
    public String lessonTotal;
    public String versionName;
    public String lessonPrice;
    public BigDecimal payAmount;

    /**
     * True while the coupon is applied. Each coupon tap flips it, and it decides whether startPay
     * sends couponId.
     */
    public boolean couponChecked;
    public String couponId;
    /**
     * Coupon amount kept as a string, defaulting to "0.0" when the reply gives none; it is added
     * to payAmount when the coupon is checked.
     */
    public String couponPrice;

    public static void start(Activity activity, String id, String name, String des, String versionName, String lessonTotal, String price) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("des", des);
        intent.putExtra("versionName", versionName);
        intent.putExtra("lessonTotal", lessonTotal);
        intent.putExtra("price", price);
        intent.setClass(activity, PayLessonActivity.class);
        activity.startActivityForResult(intent, 4097);
    }

    @Override
    public void renderCoursePayInfo(CoursePayInfo info) {
        // The coupon row appears only when the reply has coupon info with a non-empty id. The
        // total shows the current payAmount in either case.
        if (info == null || info.couponInfo == null || TextUtils.isEmpty(info.couponInfo.id)) {
            couponLayout.setVisibility(View.GONE);
            totalPrice.setText(payAmount.toString());
        } else {
            totalPrice.setText(payAmount.toString());
            couponId = info.couponInfo.id;
            couponLayout.setVisibility(View.VISIBLE);
            couponTitleText.setText(TextUtils.isEmpty(info.couponInfo.title) ? "" : info.couponInfo.title);
            couponDescText.setText(TextUtils.isEmpty(info.couponInfo.desc) ? "" : info.couponInfo.desc);
            couponPrice = TextUtils.isEmpty(info.couponInfo.price) ? "0.0" : info.couponInfo.price;
            couponPriceText.setText(couponPrice);
        }
    }

    @Override
    public void initData() {
        nameText.setText(lessonName);

        // The description view changes visibility only when there is text; otherwise it keeps its
        // layout default.
        if (!TextUtils.isEmpty(lessonDes)) {
            descText.setText(lessonDes);
            descText.setVisibility(View.VISIBLE);
        }

        // The unit 节 is appended to the lesson count: "12" shows 12节, and an empty or null count
        // shows 0节.
        totalText.setText(TextUtils.isEmpty(lessonTotal) ? "0节" : lessonTotal + "节");

        if (TextUtils.isEmpty(versionName))
            versionText.setVisibility(View.GONE);
        else {
            versionText.setVisibility(View.VISIBLE);
            versionText.setText(versionName);
        }

        // degree is a 1-based number held as a string, so degree "3" picks names[2]. A non-numeric
        // value throws NumberFormatException.
        gradeText.setText(DegreeNames.names[Integer.parseInt(UserManager.getInstance().getUserInfo().degree) - 1]);

        priceText.setText(lessonPrice);

        // Coupon details arrive later through renderCoursePayInfo.
        presenter.loadLessonPayInfo(lessonId);
    }

    @Override
    public void initContent() {
        LinearLayout lessonView = (LinearLayout) findViewById(R.id.ll_lesson);
        lessonView.setVisibility(View.VISIBLE);
        nameText = (TextView) findViewById(R.id.tv_order_name);
        descText = (TextView) findViewById(R.id.tv_order_des);
        versionText = (TextView) findViewById(R.id.tv_course_version_name);
        gradeText = (TextView) findViewById(R.id.tv_order_grades);
        totalText = (TextView) findViewById(R.id.tv_course_total);
        priceText = (TextView) findViewById(R.id.tv_course_price);
        couponLayout = findViewById(R.id.layout_coupon);
        couponCheckIcon = (ImageView) findViewById(R.id.iv_coupon_select);
        couponTitleText = (TextView) findViewById(R.id.tv_coupon_title);
        couponPriceText = (TextView) findViewById(R.id.tv_coupon_price);
        couponDescText = (TextView) findViewById(R.id.tv_coupon_desc);
        // payAmount starts at the lesson price; a non-numeric price string throws
        // NumberFormatException here.
        payAmount = new BigDecimal(lessonPrice);
        // Taps on the coupon row are handled in onClick below.
        couponLayout.setOnClickListener(this);
    }

    @Override
    public void startPay() {

        // The coupon id is sent only while the coupon is checked; otherwise an empty string is
        // sent.
        presenter.createOrder(LiveConstants.OrderType.LESSON,
                lessonId,
                couponChecked ? couponId : "",
                payType,
                payAmount.floatValue());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lessonId = getIntent().getStringExtra("id");
        lessonName = getIntent().getStringExtra("name");
        lessonDes = getIntent().getStringExtra("des");
        lessonTotal = getIntent().getStringExtra("lessonTotal");
        versionName = getIntent().getStringExtra("versionName");
        lessonPrice = getIntent().getStringExtra("price");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void openShare(String shareUrl) {
        // Type 2 makes the pay-for-me page show the course icon.
        PayOtherInfo info = new PayOtherInfo(shareUrl, 2);
        info.title = lessonName;
        info.price = lessonPrice;
        PayOtherActivity.start(this, info);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first; the coupon toggle is ignored while payEnabled is
        // false.
        super.onClick(v);
        if (!payEnabled)
            return;

        if (v.getId() == R.id.layout_coupon) {
            // Unchecking restores the lesson price instead of subtracting, so repeated toggles do
            // not drift. Checking adds couponPrice to the current amount. Example: price "30.00"
            // with coupon "5.00" gives 35.00 when checked and 30.00 when unchecked again.
            if (couponChecked) {
                couponCheckIcon.setImageResource(R.mipmap.uncheck);
                payAmount = new BigDecimal(lessonPrice);
            } else {
                couponCheckIcon.setImageResource(R.mipmap.icon_checked);
                BigDecimal price = new BigDecimal(couponPrice);
                payAmount = payAmount.add(price);
            }
            totalPrice.setText(payAmount.toString());
            couponChecked = !couponChecked;
        }
    }
}
