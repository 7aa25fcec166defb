/*
 * Confirms a time purchase: the user picks WeChat or Alipay, and the recharge button starts an
 * order behind a loading dialog. Results arrive as Handler messages in handleMessage, which first
 * dismisses the loading dialog. Message 8450 carries an OrderInfo and starts payment by the chosen
 * method, 8451 carries an error text, and 8449 carries the Alipay result map. The payType value
 * set by the method clicks is what handleMessage reads later to choose the payment route.
 */
package com.renvenia.copy.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renvenia.copy.AppApplication;
import com.renvenia.copy.R;
import com.renvenia.model.entity.OrderInfo;
import com.renvenia.model.entity.RechargeInfo;
import com.renvenia.model.entity.UserInfo;
import com.umeng.analytics.MobclickAgent;

import lib.edu.app.alipay.PayResult;
import app.edu.course.pay.WxPayHelper;
import app.core.common.base.BaseActivity;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.edu.data.user.UserManager;

import java.util.HashMap;
import java.util.Map;

public class ReChargePayActivity extends BaseActivity implements View.OnClickListener {

    public ImageView wxSelectIcon, zfbSelectIcon;
    /**
     * Only the exact value "wxpay" selects WeChat in handleMessage. Any other value, including
     * this default, takes the Alipay route.
     */
    public String payType = "alipay";
    public WxPayHelper payHelper;
    public String phoneNumber = "";
    public TextView phoneText, usernameText;

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wx:
                payType = "wxpay";
                // Each choice swaps the two icons, so only the picked method shows the selected
                // mark.
                zfbSelectIcon.setImageResource(R.drawable.shape_grade_bg_grey_border);
                wxSelectIcon.setImageResource(R.mipmap.icon_select);
                break;
            case R.id.ll_zfb:
                payType = "payType";
                zfbSelectIcon.setImageResource(R.mipmap.icon_select);
                wxSelectIcon.setImageResource(R.drawable.shape_grade_bg_grey_border);
                break;
            case R.id.tv_recharge:
                // Only the recharge button is throttled and network-checked; switching the payment
                // method works offline.
                if (!NetworkUtils.isClickAllowed()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToastRes(this, R.string.net_error);
                    return;
                }
                // The order uses the stored user's mobile number, not the phone number passed in
                // the launch intent.
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                submitOrder(userInfo.mobile, payType);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkUtils.attach(this);
        setContentView(R.layout.act_recharge_pay);
        RechargeInfo rechargeInfo = (RechargeInfo) getIntent().getSerializableExtra("EXTRA_PID");
        phoneNumber = getIntent().getStringExtra("EXTRA_PHONE");
        setTitleText(R.id.tv_title, "充值确认");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        payHelper = new WxPayHelper(this);
    }

    public final void initViews() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        LinearLayout zfbRoot = (LinearLayout) findViewById(R.id.ll_zfb);
        LinearLayout wxRoot = (LinearLayout) findViewById(R.id.ll_wx);
        zfbRoot.setOnClickListener(this);
        wxRoot.setOnClickListener(this);
        zfbSelectIcon = (ImageView) findViewById(R.id.iv_zfb_select);
        wxSelectIcon = (ImageView) findViewById(R.id.iv_wx_select);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.tv_phoneNumber);
        phoneText.setText(phoneNumber);
        usernameText = (TextView) findViewById(R.id.tv_username);
        usernameText.setText(userInfo.name);
        TextView priceText = (TextView) findViewById(R.id.tv_price);
        TextView minuteText = (TextView) findViewById(R.id.tv_minute);
    }

    public final void submitOrder(String phone, String payType) {
        showLoading("发起订单中");
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Dismissed for every message, so the loading dialog from submitOrder closes whichever
        // result comes back.
        dismissLoading();
        switch (msg.what) {
            case 8450:
                final OrderInfo orderInfo = (OrderInfo) msg.obj;
                if (payType.equals("wxpay")) {
                    // Compares the installed WeChat's supported API level against a fixed minimum.
                    // Below it, the user gets a toast and no payment starts.
                    boolean isWXAppInstalled = AppApplication.getWXapi().getWXAppSupportAPI() >= 570425345;
                    if (isWXAppInstalled) {
                        Map<String, String> map = new HashMap<>();
                        map.put("wx_price", orderInfo.price);
                        // The analytics event with the order price is sent before the WeChat
                        // payment is launched.
                        MobclickAgent.onEvent(this, "recharge_money_wx", map);
                        payHelper.pay(orderInfo.prepay_id);     //微信支付
                    } else {
                        ToastUtils.showShortToastText(this, "当前微信版本不支持");
                    }

                } else {
                    try {
                        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its
                        // result comes back as message 8449.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> map = new HashMap<>();
                                map.put("zfb_price", orderInfo.price);
                                MobclickAgent.onEvent(ReChargePayActivity.this, "recharge_money_zfb", map);
                                payWithAlipay(orderInfo.prepay_id);  // 支付宝支付
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (Exception e) {
                    }
                }
                break;
            case 8451:
                String error = (String) msg.obj;
                ToastUtils.showShortToastText(this, error);
                break;
            case 8449:
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 9000 is the Alipay status for a successful payment. Any other status shows the
                // SDK's message and keeps this screen open.
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    ReChargeSuccessActivity.start(this);
                    finish();
                } else {
                    ToastUtils.showShortToastText(this, payResult.getMessage());
                }
                break;
        }
    }

    /**
     * 支付宝支付
     */
    public final void payWithAlipay(String prepay_id) {
        // Runs on the worker thread. sendHandlerMessage hands the result back to handleMessage.
        PayTask alipay = new PayTask(this);
        // The second argument asks the SDK to show its own loading UI while the payment runs.
        Map<String, String> result = alipay.payV2(prepay_id, true);
        sendHandlerMessage(8449, result);
    }

}
