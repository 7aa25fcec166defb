/*
 * Runs the purchase screen for one product: loads its pay info via the presenter, lists its
 * courses with a total price, lets the user pick Alipay or WeChat and creates the matching order.
 * The presenter answers in showOrderResult for Alipay, which hands the pay message to LiveEntry,
 * and in showPayResult for WeChat, which passes it to WxPayHelper after a version check. Payment
 * is confirmed with OrderRepository either from onPayDone or from onResume when the
 * application-wide WeChat success flag is set; both paths first clear payEnabled, which blocks
 * back presses and every click, and every confirm outcome finishes the screen.
 */
package com.renvenia.copy.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity2;
import app.main.core.callback.ApiCallback;
import app.util.DensityUtil;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.edu.course.pay.WxPayHelper;
import app.pay.LiveEntry;
import app.presenter.PayPresenter;
import app.ui.callback.CoursePayView;
import app.edu.data.repository.OrderRepository;

import com.renvenia.copy.AppApplication;
import com.renvenia.copy.R;
import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.LessonOrderInfo;
import com.renvenia.unit.BaseAppApplication;

/**
 * 课程支付
 */
public class CoursePayActivity extends BaseActivity2<PayPresenter> implements CoursePayView, View.OnClickListener {

    /**
     * Read only when the pay button is tapped; changed by the two payment rows.
     */
    public String payType = "alipay"; //默认支付宝
    public LinearLayout courseContainer;
    public TextView courseCountView;
    public TextView courseTitleView;
    public TextView priceView;
    public ImageView alipaySelectIcon;
    public ImageView wechatSelectIcon;
    public TextView expandToggle; //展开全部
    public ValueAnimator expandAnimator;//展开动画
    public int expandedHeight = 0; //课程列表展开后的高度
    /**
     * Starts true, but showCoursePay calls setExpanded(false) once the list is built, so the list
     * is shown collapsed.
     */
    public boolean expanded = true; //默认展开

    public String productId = ""; //购买课程Id

    public WxPayHelper payHelper; //微信支付
    /**
     * Once false it stays false for this screen, ignoring back presses and all clicks while
     * confirmation runs.
     */
    public boolean payEnabled = true; //是否可以支付

    public final void initViews() {
        LinearLayout zfbLayout = (LinearLayout) findViewById(R.id.ll_zfb);
        LinearLayout wxLayout = (LinearLayout) findViewById(R.id.ll_wx);
        zfbLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        alipaySelectIcon = (ImageView) findViewById(R.id.iv_zfb_select);
        wechatSelectIcon = (ImageView) findViewById(R.id.iv_wx_select);

        TextView payView = (TextView) findViewById(R.id.tv_pay);
        payView.setOnClickListener(this);

        courseContainer = (LinearLayout) findViewById(R.id.ll_course_content);
        expandToggle = (TextView) findViewById(R.id.tv_click_show);
        expandToggle.setOnClickListener(this);
        courseCountView = (TextView) findViewById(R.id.tv_count_course);
        courseTitleView = (TextView) findViewById(R.id.tv_course_title);
        priceView = (TextView) findViewById(R.id.tv_course_price);
    }

    @Override
    public void onBackPressed() {
        if (payEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productId = getIntent().getStringExtra("EXTRA_PID");

        setContentView(R.layout.act_course_pay);
        setTitleText(R.id.tv_title, "确认支付");
        setBackButton(R.id.iv_back);

        initViews();
        presenter.loadCoursePayInfo(productId);
        payHelper = new WxPayHelper(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before confirming, so each WeChat success triggers only one confirm
        // call.
        if (BaseAppApplication.should_load_wxpay_success) {
            payEnabled = false;
            BaseAppApplication.should_load_wxpay_success = false;
            // Success, error and failure all close the screen; only success shows the purchase
            // toast.
            OrderRepository.confirmPayment(productId, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    ToastUtils.showShortToastText(activity, "已购买成功，请开始学习");
                    finish();
                }

                @Override
                public void onError(String error) {
                    finish();
                }

                @Override
                public void onFailure() {
                    finish();
                }
            });
        }
    }

    /**
     * 显示课程支付信息
     */
    @Override
    public void showCoursePay(CoursePayInfo result) {
        String type = result.type;
        courseTitleView.setText(result.knowledge.title);
        courseCountView.setText(getResources().getString(R.string.course_count, result.knowledge.num));
        // Prices are parsed and summed per course; for example "9.9" and "10" total 19.9. A price
        // that is not a number makes parseFloat throw.
        Float totalPrice = 0f;
        for (int i = 0; i < result.course.size(); i++) {
            totalPrice += Float.parseFloat(result.course.get(i).price);
            TextView textView = new TextView(this);
            textView.setText(result.course.get(i).title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(getResources().getColor(R.color.text_common_black_color));
            textView.setPadding(0, DensityUtil.dpToPx(this, 7.5f), 0, DensityUtil.dpToPx(this, 7.5f));
            courseContainer.addView(textView);
        }
        // A knowledge-type order shows the package price from result.knowledge; any other type
        // shows the summed course prices.
        if (result.type.equals("knowledge")) {
            priceView.setText(result.knowledge.price);
        } else {
            priceView.setText(totalPrice + "");
        }
        // Measured after all course rows are added, giving the full height that setExpanded
        // animates to.
        expandedHeight = NetworkUtils.getViewsHeight(courseContainer);
        setExpanded(false);
    }

    @Override
    public void showPayResult(Object result) {
        if (result == null) {
            return;
        }
        LessonOrderInfo info = (LessonOrderInfo) result;
        // WeChat pay starts only when the installed client's reported API level is at least the
        // fixed threshold here; otherwise just a toast is shown.
        boolean isPaySupported = AppApplication.getWXapi().getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            payHelper.pay(info.payMessage);
        } else {
            showToast("当前微信版本不支持");
        }
    }

    @Override
    public void showOrderResult(Object result) {
        if (result == null) {
            return;
        }
        LessonOrderInfo info = (LessonOrderInfo) result;
        // The Alipay order's pay message is handed to LiveEntry.startAlipay with this activity.
        LiveEntry.startAlipay(this, info.payMessage);
    }

    public static void start(Context context, String kid) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PID", kid);
        intent.setClass(context, CoursePayActivity.class);
        context.startActivity(intent);
    }

    @Override
    public PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    @Override
    public void showPayError(Object result) {

    }

    @Override
    public void showOrderDetail(Object result) {

    }

    @Override
    public void onPayDone() {

        // Cleared before the confirm request, so the user cannot leave or pay again while it is
        // pending.
        payEnabled = false;
        OrderRepository.confirmPayment(productId, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.showShortToastText(activity, "已购买成功，请开始学习");
                finish();
            }

            @Override
            public void onError(String error) {
                finish();
            }

            @Override
            public void onFailure() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Blocks the payment choice, pay button and expand toggle alike once confirmation has
        // started.
        if(!payEnabled){
            return;
        }
        switch (view.getId()) {
            case R.id.ll_zfb:
                payType = "alipay";
                alipaySelectIcon.setImageResource(R.mipmap.checked);
                wechatSelectIcon.setImageResource(R.drawable.shape_grade_bg_grey_border);
                break;
            case R.id.ll_wx:
                payType = "wxpay";
                alipaySelectIcon.setImageResource(R.drawable.shape_grade_bg_grey_border);
                wechatSelectIcon.setImageResource(R.mipmap.checked);
                break;
            case R.id.tv_pay:
                if (!NetworkUtils.isLoggedIn()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToastRes(this, R.string.net_error);
                    return;
                }
                // Any payType other than alipay is treated as WeChat.
                if (payType.equals("alipay")) {
                    presenter.createAlipayOrder(productId);
                } else {
                    presenter.createWxPayOrder(productId);
                }
                break;
            case R.id.tv_click_show:
                setExpanded(!expanded);
                break;
            default:
                break;
        }
    }

    /**
     * Animates the list height between 0 and expandedHeight over 300 ms; requestLayout is needed
     * for the changed height to take effect.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            // A new animator is made on each call and expandAnimator is overwritten; the update
            // listener reads whichever one is stored in the field.
            expandAnimator = ValueAnimator.ofInt(0, expandedHeight);
            expandToggle.setText("收起全部");
        } else {
            expandAnimator = ValueAnimator.ofInt(expandedHeight, 0);
            expandToggle.setText("展开全部");
        }
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) expandAnimator.getAnimatedValue();
                courseContainer.getLayoutParams().height = height;
                courseContainer.requestLayout();
            }
        });
        expandAnimator.setDuration(300);
        expandAnimator.start();
    }
}
