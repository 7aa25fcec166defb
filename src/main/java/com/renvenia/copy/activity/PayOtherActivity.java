/*
 * Pay-for-me page. It shows an order's title, price and type icon from the PayOtherInfo in the
 * intent, and lets the user share a payment link through ShareActivity. onCreate sets the layout
 * and reads the info before initViews, which needs both. The answer and order-list pages open it
 * with type 1; the lesson, live and VIP pages use type 2.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.unit.view.FontMediumTextView;

import app.core.common.base.BaseActivity;
import app.util.NetworkUtils;
import app.util.ToastUtils;

public class PayOtherActivity extends BaseActivity implements View.OnClickListener {

    public PayOtherInfo payOtherInfo;

    public FontMediumTextView totalPriceText;
    public TextView priceText;

    public static void start(Context context, PayOtherInfo info) {
        Intent intent = new Intent();
        intent.setClass(context, PayOtherActivity.class);
        intent.putExtra("orderInfo", info);
        context.startActivity(intent);
    }

    public final void initViews() {
        totalPriceText = (FontMediumTextView) findViewById(R.id.tv_price_all);
        // The large total shows the bare price, and the line below puts the rmb string resource in
        // front of it.
        totalPriceText.setText(payOtherInfo.price);

        priceText = (TextView) findViewById(R.id.tv_price);
        priceText.setText(getResources().getString(R.string.rmb) + payOtherInfo.price);

        TextView descText = (TextView) findViewById(R.id.tv_title_desc);
        TextView icon = (TextView) findViewById(R.id.tv_send_help);
        descText.setText(payOtherInfo.title);

        ImageView typeIcon = (ImageView) findViewById(R.id.iv_icon);
        // Type 1 shows the time icon and type 2 the course icon; any other value leaves the layout
        // default.
        if (payOtherInfo.type == 1) {
            typeIcon.setImageResource(R.mipmap.icon_pay_other_time);
        } else if (payOtherInfo.type == 2) {
            typeIcon.setImageResource(R.mipmap.icon_pay_other_course);
        }

        icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }

        // With no share URL, a toast asks the user to retry and nothing is shared. Otherwise the
        // share text embeds the order title and the link.
        if (v.getId() == R.id.tv_send_help) {
            if (TextUtils.isEmpty(payOtherInfo.shareUrl)) {
                ToastUtils.showShortToastText(this, "链接生成失败，请重试");
                return;
            }

            SharePojo shareData = new SharePojo();
            shareData.setShareId("");
            shareData.setShareTitle("我在家教辅导1对1购买" + payOtherInfo.title + "，支持我的学习，帮我付钱吧！");
            shareData.setShareUrl(payOtherInfo.shareUrl);
            shareData.setShareFrom("pay");
            shareData.setShareDes("好朋友就是要一起进步，注册即可领取专属福利");
            shareData.setShareDesForWeibo("好朋友就是要一起进步，注册即可领取专属福利");
            ShareActivity.start(this, shareData);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_other_pay);
        // Read after setContentView but before initViews, which reads payOtherInfo.
        payOtherInfo = (PayOtherInfo) getIntent().getSerializableExtra("orderInfo");
        setTitleText(R.id.tv_title, "找人代付");
        setBackButton(R.id.iv_back);

        initViews();
    }
}
