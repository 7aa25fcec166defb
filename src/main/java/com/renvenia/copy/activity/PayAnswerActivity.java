/*
 * Pay page for an answer order. It receives a PayPageInfo in the intent, fills the answer panel
 * from it and sends the price to the presenter when payment starts. onCreate reads the info before
 * the base onCreate. initContent binds the views, and initData fills them and sets payAmount,
 * which startPay uses.
 */
package com.renvenia.copy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.model.entity.PayPageInfo;
import com.renvenia.unit.view.FontMediumTextView;

import app.pay.PayActivity;

import java.math.BigDecimal;

public class PayAnswerActivity extends PayActivity {

    // answer
    public TextView titleText;
    public TextView descText;
    public TextView gradeText;
    public FontMediumTextView priceText;

    public PayPageInfo payInfo;
    public BigDecimal payAmount;

    public static void start(Activity activity, PayPageInfo payInfo) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_INFO", payInfo);
        intent.setClass(activity, PayAnswerActivity.class);
        activity.startActivityForResult(intent, 4097);
    }

    @Override
    public void initData() {
        titleText.setText(payInfo.title);
        descText.setText(payInfo.desc);
        gradeText.setText(payInfo.grade);
        priceText.setText(payInfo.price);

        // The price string is parsed with BigDecimal, so a non-numeric price throws
        // NumberFormatException; startPay later sends the amount as a float.
        payAmount = new BigDecimal(payInfo.price);
        totalPrice.setText(payInfo.price);
    }

    @Override
    public void initContent() {
        // INVISIBLE hides the result description but keeps its space in the layout.
        resultDesc.setVisibility(View.INVISIBLE);

        View content = findViewById(R.id.ll_answer);
        content.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_order_title);
        descText = (TextView) findViewById(R.id.tv_order_tips);
        gradeText = (TextView) findViewById(R.id.tv_tag_name);
        priceText = (FontMediumTextView) findViewById(R.id.tv_answer_price);
    }

    @Override
    public void startPay() {
        // Order type, minutes and oid come straight from the page info; only the amount was
        // parsed, in initData.
        presenter.createAnswerOrder(payInfo.orderType,
                payType,
                payAmount.floatValue(), payInfo.minute, payInfo.oid);
    }

    @Override
    public void renderCoursePayInfo(CoursePayInfo info) {
    }

    @Override
    public void setupLinkText() {
        resultDesc.setText("");
    }

    @Override
    public void openShare(String shareUrl) {
        // Type 1 makes the pay-for-me page show the time icon.
        PayOtherInfo info = new PayOtherInfo(shareUrl, 1);
        info.title = payInfo.title;
        info.price = payInfo.price;
        PayOtherActivity.start(this, info);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that payInfo is set before any code in the base onCreate
        // runs.
        payInfo = (PayPageInfo) getIntent().getSerializableExtra("EXTRA_INFO");
        super.onCreate(savedInstanceState);
    }
}
