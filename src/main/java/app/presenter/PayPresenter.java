/*
 * Pay screens reach OrderRepository in two ways. loadInfo fetches an order's cost under a kind,
 * "order" or "lesson", without showing progress. Every order-creating method shows progress and
 * hands OrderRepository a Reply from orderReply, whose success tag depends on the pay type.
 * handleMessage dismisses progress for the order and error tags, then calls the view method for
 * that tag. TAG_PAY_INFO_OK dismisses nothing, since no progress was shown for it. All failures
 * share TAG_ERROR.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.CoursePayInfo;

import app.edu.data.repository.OrderRepository;
import app.main.core.base.BasePresenter;
import app.ui.callback.CoursePayView;

/**
 * Pay screens: what an order costs, and the order to pay through the chosen channel. The new
 * order goes to the view by pay type: "alipay" showOrderResult, "wxpay" showPayResult, "qqpay"
 * showPayError, "hepays" (someone else pays) showOrderDetail.
 */
public class PayPresenter extends BasePresenter<CoursePayView> {

    private static final int TAG_PAY_INFO_OK = 4609;
    private static final int TAG_ALIPAY_ORDER = 4610;
    private static final int TAG_WXPAY_ORDER = 4611;
    private static final int TAG_QQPAY_ORDER = 4612;
    private static final int TAG_OTHER_ORDER = 4613;
    private static final int TAG_ERROR = -101;

    public PayPresenter(CoursePayView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_PAY_INFO_OK:
                view.showCoursePay((CoursePayInfo) msg.obj);
                break;
            case TAG_ALIPAY_ORDER:
                view.dismissProgress();
                view.showOrderResult(msg.obj);
                break;
            case TAG_WXPAY_ORDER:
                view.dismissProgress();
                view.showPayResult(msg.obj);
                break;
            case TAG_QQPAY_ORDER:
                view.dismissProgress();
                view.showPayError(msg.obj);
                break;
            case TAG_OTHER_ORDER:
                view.dismissProgress();
                view.showOrderDetail(msg.obj);
                break;
            case TAG_ERROR:
                view.dismissProgress();
                view.showError((String) msg.obj);
                break;
        }
    }

    /** Knowledge package order (CoursePayActivity). */
    public void loadCoursePayInfo(String orderId) {
        // Same request as loadPayInfo: both load kind "order" by id.
        loadInfo("order", orderId);
    }

    public void loadLessonPayInfo(String lessonId) {
        loadInfo("lesson", lessonId);
    }

    /** Live lesson or VIP card order. */
    public void loadPayInfo(String orderId) {
        loadInfo("order", orderId);
    }

    public void createAlipayOrder(String orderId) {
        pay(orderId, "alipay");
    }

    public void createWxPayOrder(String orderId) {
        pay(orderId, "wxpay");
    }

    public void createOrder(String orderType, String id, String couponId, String payType, float amount) {
        view.showProgress();
        // amount goes as text from String.valueOf, so 9.9f is sent as "9.9" and 10f as "10.0".
        OrderRepository.createPayOrder(orderType, id, couponId, payType, String.valueOf(amount), orderReply(payType));
    }

    /** Answer minutes; oid is the package's pid. */
    public void createAnswerOrder(String orderType, String payType, float amount, String minute, String oid) {
        view.showProgress();
        OrderRepository.createAnswerOrder(orderType, payType, String.valueOf(amount), minute, oid, orderReply(payType));
    }

    private void pay(String orderId, String payType) {
        view.showProgress();
        // Paying an existing order sends empty order type, coupon and amount, with only the order
        // id and the pay type filled in.
        OrderRepository.createPayOrder("", orderId, "", payType, "", orderReply(payType));
    }

    private void loadInfo(String kind, String id) {
        OrderRepository.getPayInfo(kind, id, new Reply(TAG_PAY_INFO_OK, TAG_ERROR, "获取订单信息失败"));
    }

    /** A new order goes to the step of its pay type. */
    private Reply orderReply(String payType) {
        // Example: "wxpay" picks TAG_WXPAY_ORDER (4611), while any other unlisted type falls to
        // TAG_OTHER_ORDER. equals is called on the literals, so a null payType also lands there
        // instead of throwing.
        int tag = "alipay".equals(payType) ? TAG_ALIPAY_ORDER : "wxpay".equals(payType) ? TAG_WXPAY_ORDER
                : "qqpay".equals(payType) ? TAG_QQPAY_ORDER : TAG_OTHER_ORDER;
        return new Reply(tag, TAG_ERROR, "下单失败");
    }
}
