/*
 * Abstract checkout screen where the user picks a payment channel, starts an order and then waits
 * for the server to confirm it. Tapping a channel row stores its key in payType and moves the
 * check mark, and the pay button hands control to the subclass's startPay. The view callbacks
 * showOrderResult, showPayResult and showPayError each take a LessonOrderInfo, keep its orderId
 * and launch the Alipay, WeChat or QQ flow with its payMessage. Confirmation starts from onResume,
 * when an application-wide flag is set, or from onPayDone: both record mFirstQueryTime and call
 * queryOrderStatus, which ends in showPaySuccess or showPayFailed. Those two reset payEnabled,
 * which gates every click and the back key, and finishing the screen reports 4098, 4099 or 4100 as
 * the activity result.
 */
package app.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.copy.AppApplication;
import com.renvenia.copy.R;
import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.LessonOrderInfo;
import com.renvenia.unit.BaseAppApplication;

import app.base.BaseActivity2;
import app.main.core.callback.ApiCallback;
import app.ui.callback.CoursePayView;
import app.presenter.PayPresenter;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.qqpay.QqPayHelper;
import app.edu.course.pay.WxPayHelper;
import app.edu.data.repository.OrderRepository;
import app.widget.ActionDialog;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayActivity extends BaseActivity2<PayPresenter> implements
        CoursePayView, View.OnClickListener {

    /**
     * Created in onCreate and used by showPayResult to start a WeChat payment.
     */
    public WxPayHelper wxPayHelper;

    /**
     * Created in onCreate; showPayError uses it to check for QQ, check its version support and
     * start the payment.
     */
    public QqPayHelper qqPayHelper;

    /**
     * Holds "alipay", "wxpay", "qqpay" or "hepays", set only by the row taps in onClick; nothing
     * in this class reads it, and it stays "wxpay" until another row is tapped.
     */
    public String payType = "wxpay";

    /**
     * These four check marks are kept so that each row tap leaves exactly one of them showing
     * icon_checked.
     */
    public ImageView zfbSelect;

    public ImageView wxSelect;

    public ImageView qqSelect;
    public ImageView otherSelect;

    /**
     * Its label becomes the retry text once showPayFailed runs.
     */
    public TextView payButton;

    public TextView totalPrice;

    public TextView resultDesc;

    /**
     * totalLayout and mainView are shown while paying or after a failure and hidden on success,
     * the reverse of successLayout.
     */
    public View totalLayout;

    public View mainView;

    public View successLayout;
    /**
     * Non-null only between showExitDialog and dismissExitDialog.
     */
    public ActionDialog exitDialog;

    /**
     * Set from the LessonOrderInfo just before a channel is launched, and sent by queryOrderStatus
     * to look the order up.
     */
    public String orderId;
    //去进行校验， 首次去校验的时间
    public long mFirstQueryTime;

    /**
     * False while a status query is in flight, so onClick and onBackPressed do nothing until
     * showPaySuccess or showPayFailed sets it back to true.
     */
    public boolean payEnabled = true;
    /**
     * Decides whether back finishes with 4098 or asks through the exit dialog first.
     */
    public boolean paySuccess = false;

    /**
     * Clearing the field means the next showExitDialog builds a new dialog, and a second call does
     * nothing.
     */
    public final void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * Must run after initViews, because payButton is read from the field and would still be null
     * before it.
     */
    public final void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_tips).setOnClickListener(this);
        payButton.setOnClickListener(this);
        findViewById(R.id.ll_zfb).setOnClickListener(this);
        findViewById(R.id.ll_wx).setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
        findViewById(R.id.ll_other).setOnClickListener(this);
    }

    /**
     * Starts a QQ payment. A null argument is ignored, a missing QQ app only shows a toast, and
     * orderId is stored before the version check, so it is set even when the unsupported-version
     * toast is shown instead.
     */
    @Override
    public void showPayError(Object error) {
        if (error == null) {
            return;
        }
        if (!qqPayHelper.isInstalled(activity)) {
            showToast("未安装QQ");
            return;
        }
        LessonOrderInfo orderInfo = (LessonOrderInfo) error;
        orderId = orderInfo.orderId;
        if (qqPayHelper.isSupported(activity)) {
            qqPayHelper.pay(orderInfo.payMessage);
        } else {
            showToast("当前QQ版本不支持");
        }
    }

    /**
     * resultDesc has to be assigned before setupLinkText, which writes into it, so these two steps
     * must stay in this order.
     */
    public final void initViews() {
        setTitleText(R.id.tv_title, "确认支付");

        zfbSelect = (ImageView) findViewById(R.id.iv_zfb_select);
        wxSelect = (ImageView) findViewById(R.id.iv_wx_select);
        qqSelect = (ImageView) findViewById(R.id.iv_qq_select);
        otherSelect = (ImageView) findViewById(R.id.iv_other_select);

        payButton = (TextView) findViewById(R.id.tv_pay);

        totalLayout = findViewById(R.id.layout_total);
        mainView = findViewById(R.id.view_main);
        successLayout = findViewById(R.id.layout_pay_success);
        resultDesc = (TextView) findViewById(R.id.tv_result_desc);
        setupLinkText();
        totalPrice = (TextView) findViewById(R.id.tv_total_price);
    }

    /**
     * Can be reached from a network callback or timer thread: the flags are written directly, and
     * the view changes are posted with runOnUiThread. The two BaseAppApplication flags are left
     * set for other screens to read.
     */
    public final void showPaySuccess() {
        payEnabled = true;
        paySuccess = true;
        BaseAppApplication.should_load_answer_recharge_success = true;
        BaseAppApplication.should_load_close_h5_success = true;
        runOnUiThread(() -> {
            hideLoading();
            setTitleText(R.id.tv_title, "支付成功");
            showToast("已购买成功，请开始学习");
            successLayout.setVisibility(View.VISIBLE);
            mainView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
        });
    }

    /**
     * Expects orderId and mFirstQueryTime to be set first. If mFirstQueryTime is still 0, a
     * pending reply fails at once with the timeout message. A reply without "retcode" counts as a
     * failure.
     */
    public final void queryOrderStatus() {
        // Blocks clicks and back until the reply is handled; every path below ends in
        // showPaySuccess, showPayFailed or another query.
        payEnabled = false;
        OrderRepository.queryOrder(orderId, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The response is parsed as a JSON string; a parse failure goes to the catch
                    // below, and its message becomes the toast text.
                    JSONObject jsonObject = new JSONObject((String) response);
                    if (jsonObject.has("retcode")) {

                        // The server's "msg" text, or this default, is shown only for retcodes
                        // other than the two handled below.
                        String msg = "支付失败";
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }

                        switch (jsonObject.getString("retcode")) {
                            case "2000000":
                                //购买成功
                                showPaySuccess();
                                break;
                            case "8020002":
                                //此订单需要额外请求查询
                                LogUtils.debug("queryOrderStatus  mFirstQueryTime === "+ mFirstQueryTime);
                                // For a pending order, queryOrderStatus is called again through
                                // Observable.timer with a one-second delay. Once a reply arrives 6000 ms or
                                // more after mFirstQueryTime, the order is reported as timed out.
                                if (System.currentTimeMillis() - mFirstQueryTime < 6000) {
                                    LogUtils.debug("queryOrderStatus  延时操作");
                                    // Observable.timer emits on RxJava's computation scheduler, so
                                    // repeated queries start off the main thread; the result
                                    // methods post their view work with runOnUiThread, so either
                                    // thread works.
                                    Observable
                                            .timer(1L, TimeUnit.SECONDS)
                                            .subscribe(aLong -> queryOrderStatus());
                                } else {
                                    showPayFailed("订单查询超时");
                                }
                                break;
                            default:
                                //购买失败提示错误信息
                                showPayFailed(msg);
                                break;

                        }
                    } else {
                        showPayFailed("支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showPayFailed(e.getMessage());
                }
            }

            // The error text is shown to the user unchanged as the failure toast.
            @Override
            public void onError(String error) {
                showPayFailed(error);
            }

            @Override
            public void onFailure() {
                showPayFailed("支付失败");
            }
        });
    }

    /**
     * Index 14 is the first character of "立即查看 >>", so only those 7 characters (14 to 21) are
     * clickable; editing the sentence means moving that start index.
     */
    public void setupLinkText() {
        SpannableString spannableString = new SpannableString("购买的课程在“我的课程”里，立即查看 >>");
        spannableString.setSpan(new MyCourseSpan(), 14, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultDesc.setText(spannableString);
        // Needed for the ClickableSpan to receive taps. A transparent highlight colour removes the
        // tap highlight.
        resultDesc.setMovementMethod(LinkMovementMethod.getInstance());
        resultDesc.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Builds a new dialog on each call. Because it can be cancelled neither by back nor by an
     * outside tap, only its two buttons close it, and the views are looked up after
     * setContentLayout because they come from that layout.
     */
    public void showExitDialog() {
        exitDialog = new ActionDialog(activity, R.style.ActionDialogStyle);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setDialogCancelable(false);
        exitDialog.setOutsideCancelable(false);
        exitDialog.setContentLayout(R.layout.dialog_exit_pay);

        TextView titleView = (TextView) exitDialog.findViewById(R.id.tv_title);
        TextView okView = (TextView) exitDialog.findViewById(R.id.tv_ok);
        TextView thinkAgainView = (TextView) exitDialog.findViewById(R.id.tv_think_again);

        titleView.setText("优惠有限，确定要离开吗？");
        okView.setText("傲娇离开");
        thinkAgainView.setText("我再想想");
        okView.setOnClickListener(v -> {
            // The dialog is dismissed first. Finishing with 4099 follows through Observable.timer
            // 150 ms later.
            dismissExitDialog();
            Observable
                    .timer(150L, TimeUnit.MILLISECONDS)
                    .subscribe(aLong -> {
                        Intent data = new Intent();
                        setResult(4099, data);
                        finish();
                    });
        });
        thinkAgainView.setOnClickListener(v -> dismissExitDialog());
        exitDialog.showDialog();
    }

    /**
     * super.onBackPressed is never called: during a query back is ignored, after success the
     * screen finishes with 4098, and otherwise the user must confirm leaving through the dialog.
     */
    @Override
    public void onBackPressed() {
        if (!payEnabled) {
            return;
        }
        if (paySuccess) {
            Intent data = new Intent();
            setResult(4098, data);
            finish();
        } else {
            showExitDialog();
        }
    }

    /**
     * The four channel rows differ only in the payType key and the check mark they select. Both
     * the back icon and the tips button route to onBackPressed.
     */
    @Override
    public void onClick(View v) {
        if (!payEnabled) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_zfb:
                payType = "alipay";
                zfbSelect.setImageResource(R.mipmap.icon_checked);
                wxSelect.setImageResource(R.mipmap.uncheck);
                qqSelect.setImageResource(R.mipmap.uncheck);
                otherSelect.setImageResource(R.mipmap.uncheck);
                break;
            case R.id.ll_wx:
                payType = "wxpay";
                zfbSelect.setImageResource(R.mipmap.uncheck);
                wxSelect.setImageResource(R.mipmap.icon_checked);
                qqSelect.setImageResource(R.mipmap.uncheck);
                otherSelect.setImageResource(R.mipmap.uncheck);
                break;
            case R.id.ll_qq:
                payType = "qqpay";
                zfbSelect.setImageResource(R.mipmap.uncheck);
                wxSelect.setImageResource(R.mipmap.uncheck);
                qqSelect.setImageResource(R.mipmap.icon_checked);
                otherSelect.setImageResource(R.mipmap.uncheck);
                break;
            case R.id.ll_other:
                payType = "hepays";
                zfbSelect.setImageResource(R.mipmap.uncheck);
                wxSelect.setImageResource(R.mipmap.uncheck);
                qqSelect.setImageResource(R.mipmap.uncheck);
                otherSelect.setImageResource(R.mipmap.icon_checked);
                break;

            case R.id.btn_tips:
                onBackPressed();
                break;
            // startPay is reached only when NetworkUtils.isClickAllowed allows this click and a
            // network is available; otherwise nothing happens, or the network error toast is
            // shown.
            case R.id.tv_pay:
                if (!NetworkUtils.isClickAllowed()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToastRes(this, R.string.net_error);
                    return;
                }
                startPay();
                break;
        }
    }

    /**
     * Layout, views, listeners and both pay helpers are set up before the subclass hooks, so
     * initContent and initData can already use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lesson_pay);
        initViews();
        bindClickListeners();
        wxPayHelper = new WxPayHelper(this);
        qqPayHelper = new QqPayHelper(this);

        initContent();
        initData();
    }

    /**
     * Each flag is cleared before querying, so one return from the payment app starts only one
     * query chain; if both flags are set, two chains run, and the second overwrites
     * mFirstQueryTime.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseAppApplication.should_load_wxpay_success) {
            BaseAppApplication.should_load_wxpay_success = false;
            //去进行校验， 首次去校验的时间
            mFirstQueryTime = System.currentTimeMillis();
            showLoading("支付校验中，请稍后");
            queryOrderStatus();
        }
        if (BaseAppApplication.should_load_qqpay_success) {
            BaseAppApplication.should_load_qqpay_success = false;
            //去进行校验， 首次去校验的时间
            mFirstQueryTime = System.currentTimeMillis();
            showLoading("支付校验中，请稍后");
            queryOrderStatus();
        }
    }

    /**
     * Starts confirmation the same way onResume does: the timeout window is measured from this
     * moment.
     */
    @Override
    public void onPayDone() {
        //去进行校验， 首次去校验的时间
        mFirstQueryTime = System.currentTimeMillis();
        showLoading("支付校验中，请稍后");
        queryOrderStatus();
    }


    /**
     * Resets both flags, then posts the view change back to the payment state, with msg as the
     * toast, through runOnUiThread.
     */
    public final void showPayFailed(String msg) {
        payEnabled = true;
        paySuccess = false;
        runOnUiThread(() -> {
            hideLoading();
            setTitleText(R.id.tv_title, "支付失败");
            payButton.setText("重新支付");
            showToast(msg);
            successLayout.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    /**
     * Launches Alipay through LiveEntry with the order's payMessage after storing orderId; a null
     * result is ignored.
     */
    @Override
    public void showOrderResult(Object result) {
        if (result == null) {
            return;
        }
        LessonOrderInfo orderInfo = (LessonOrderInfo) result;
        orderId = orderInfo.orderId;
        LiveEntry.startAlipay(this, orderInfo.payMessage);
    }

    /**
     * Unlike the other callbacks there is no null check: the argument is cast and its shareUrl
     * passed to openShare.
     */
    @Override
    public void showOrderDetail(Object orderDetailInfo) {
        LessonOrderInfo orderInfo = (LessonOrderInfo) orderDetailInfo;
        openShare(orderInfo.shareUrl);
    }

    /**
     * Called last in onCreate, after initContent.
     */
    public abstract void initData();

    public abstract void initContent();

    /**
     * Hands the course price data to the subclass's renderCoursePayInfo.
     */
    @Override
    public void showCoursePay(CoursePayInfo orderInfo) {
        renderCoursePayInfo(orderInfo);
    }

    /**
     * Starts a WeChat payment. A null result is ignored, and orderId is stored before the version
     * check, so it is kept even when the unsupported-version toast is shown instead.
     */
    @Override
    public void showPayResult(Object result) {
        if (result == null) {
            return;
        }
        LessonOrderInfo orderInfo = (LessonOrderInfo) result;
        orderId = orderInfo.orderId;
        // minimum WeChat API level that supports payment
        boolean isPaySupported = AppApplication.getWXapi().getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            wxPayHelper.pay(orderInfo.payMessage);
        } else {
            showToast("当前微信版本不支持");
        }
    }

    public abstract void renderCoursePayInfo(CoursePayInfo orderInfo);

    /**
     * Called from the pay button only after the click check and the network check pass.
     */
    public abstract void startPay();

    public abstract void openShare(String shareUrl);

    /**
     * Tapping the link finishes the screen with result 4100; updateDrawState colours the link
     * #5b60fc and removes the underline.
     */
    public class MyCourseSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent data = new Intent();
            setResult(4100, data);
            finish();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#5b60fc"));
            ds.setUnderlineText(false);
        }
    }
}
