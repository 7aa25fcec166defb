/*
 * Pay page for a VIP card identified by the pid extra. The order type comes from the payType
 * extra, or is VIP when that extra is empty. initData asks the presenter for pay info.
 * renderCoursePayInfo fills the grade, card type and price and sets courseInfo and payAmount,
 * which startPay and openShare then read.
 */
package com.renvenia.copy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.unit.view.FontMediumTextView;

import app.util.LiveConstants;
import app.pay.PayActivity;

import java.math.BigDecimal;

public class PayVIPActivity extends PayActivity {

    // vip
    public TextView gradeText;
    public TextView cardTypeText;
    public FontMediumTextView priceText;

    public String pid = "";
    /**
     * Order type sent to createOrder. It is separate from the inherited payType field, which
     * startPay sends as its own argument.
     */
    public String orderType;
    public CoursePayInfo courseInfo;

    public BigDecimal payAmount;

    public static void start(Activity activity, String pid, String payType) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PID", pid);
        intent.putExtra("payType", payType);
        intent.setClass(activity, PayVIPActivity.class);
        activity.startActivityForResult(intent, 4097);
    }

    @Override
    public void renderCoursePayInfo(CoursePayInfo info) {
        this.courseInfo = info;

        gradeText.setText(info.vip.degree);
        cardTypeText.setText(info.vip.tips);
        priceText.setText(info.vip.price);

        // The price string is parsed here, and a non-numeric value throws NumberFormatException.
        // startPay needs this to have run first.
        payAmount = new BigDecimal(info.vip.price);
        totalPrice.setText(info.vip.price);
    }

    @Override
    public void initData() {
        presenter.loadPayInfo(pid);
    }

    @Override
    public void initContent() {
        findViewById(R.id.ll_vip).setVisibility(View.VISIBLE);
        resultDesc.setVisibility(View.INVISIBLE);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        cardTypeText = (TextView) findViewById(R.id.tv_card_type);
        priceText = (FontMediumTextView) findViewById(R.id.tv_price_vip);
    }

    @Override
    public void startPay() {

        presenter.createOrder(orderType,
                pid, "",
                payType,
                payAmount.floatValue());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pid = getIntent().getStringExtra("EXTRA_PID");
        orderType = getIntent().getStringExtra("payType");
        // An empty or missing extra falls back to the VIP order type.
        if (TextUtils.isEmpty(orderType))
            orderType = LiveConstants.OrderType.VIP;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void openShare(String shareUrl) {
        PayOtherInfo info = new PayOtherInfo(shareUrl, 2);
        // The card tips serve as the title on the pay-for-me page.
        info.title = courseInfo.vip.tips;
        info.price = courseInfo.vip.price;
        PayOtherActivity.start(this, info);
    }
}
