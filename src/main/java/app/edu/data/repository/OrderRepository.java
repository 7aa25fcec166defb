package app.edu.data.repository;

import com.google.gson.reflect.TypeToken;
import com.renvenia.model.entity.AnwserDetailListInfo;
import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.LessonOrderInfo;
import com.renvenia.model.entity.OrderListInfo;
import com.renvenia.model.entity.PreferentialCardInfo;
import com.renvenia.model.entity.RechargeInfo;
import com.renvenia.model.entity.VipPurchaseInfo;

import java.util.ArrayList;

import app.main.core.callback.ApiCallback;
import app.main.data.api.ApiClient;

public class OrderRepository {

    /** onSuccess gets the whole answer as a String: retcode "2000000" paid, "8020002" pending. */
    public static void queryOrder(String orderId, ApiCallback callback) {
        ApiClient.post("order/queryOrder", ApiClient.params("orderId", orderId), null, callback);
    }

    /** onSuccess only when the order is paid; a pending order is an error ("订单未支付"). */
    public static void confirmPayment(String orderId, ApiCallback callback) {
        ApiClient.post("order/queryOrder", ApiClient.params("orderId", orderId), Object.class, callback);
    }

    /** kind "lesson" (id: the lesson) or "order" (id: an order); onSuccess gets CoursePayInfo. */
    public static void getPayInfo(String kind, String id, ApiCallback callback) {
        ApiClient.post("order/getPayInfo", ApiClient.params("kind", kind, "id", id), CoursePayInfo.class, callback);
    }

    /** Pays an unpaid order (id) or a new one for a lesson through payType; onSuccess gets LessonOrderInfo. */
    public static void createPayOrder(String orderType, String id, String couponId, String payType, String amount, ApiCallback callback) {
        ApiClient.post("order/createPayOrder", ApiClient.params("orderType", orderType, "id", id, "couponId", couponId,
                "payType", payType, "amount", amount), LessonOrderInfo.class, callback);
    }

    public static void createAnswerOrder(String orderType, String payType, String amount, String minute, String oid, ApiCallback callback) {
        ApiClient.post("order/createAnswerOrder", ApiClient.params("orderType", orderType, "payType", payType, "amount", amount,
                "minute", minute, "oid", oid), LessonOrderInfo.class, callback);
    }

    public static void getRechargeInfo(ApiCallback callback) {
        ApiClient.post("order/getRechargeInfo", ApiClient.params(), RechargeInfo.class, callback);
    }

    public static void getOrderList(int page, int size, ApiCallback callback) {
        ApiClient.post("order/getOrderList", ApiClient.params("page", String.valueOf(page), "size", String.valueOf(size)),
                new TypeToken<ArrayList<OrderListInfo>>() {
                }.getType(), callback);
    }

    public static void deleteOrder(String oid, ApiCallback callback) {
        ApiClient.post("order/deleteOrder", ApiClient.params("oid", oid), Object.class, callback);
    }

    public static void getVipPurchases(int page, int size, ApiCallback callback) {
        ApiClient.post("order/getVipPurchases", ApiClient.params("page", String.valueOf(page), "size", String.valueOf(size)),
                new TypeToken<ArrayList<VipPurchaseInfo>>() {
                }.getType(), callback);
    }

    public static void getAnswerDetails(ApiCallback callback) {
        ApiClient.post("order/getAnswerDetails", ApiClient.params(), new TypeToken<ArrayList<AnwserDetailListInfo>>() {
        }.getType(), callback);
    }

    /** The VIP cards on sale and the user's VIP state; onSuccess gets PreferentialCardInfo. */
    public static void getPreferentialCard(ApiCallback callback) {
        ApiClient.post("order/getPreferentialCard", ApiClient.params(), PreferentialCardInfo.class, callback);
    }
}
