package app.edu.data.repository;

import com.renvenia.model.entity.PreferentialCardInfo;

import app.main.core.callback.ApiCallback;
import app.main.data.api.ApiClient;

public class OrderRepository {

    /** onSuccess gets the whole answer as a String: retcode "2000000" paid, "8020002" pending. */
    public static void queryOrder(String orderId, ApiCallback callback) {
        ApiClient.post("order/queryOrder", ApiClient.params("orderId", orderId), null, callback);
    }

    /** The VIP cards on sale and the user's VIP state; onSuccess gets PreferentialCardInfo. */
    public static void getPreferentialCard(ApiCallback callback) {
        ApiClient.post("order/getPreferentialCard", ApiClient.params(), PreferentialCardInfo.class, callback);
    }
}
