package app.data;

import android.text.TextUtils;

import java.util.List;

import app.main.core.callback.ApiCallback;
import app.main.data.api.ApiClient;

public class LiveApi {

    /** Creates an unpaid order; onSuccess gets the order id. kind: "vip", "live", "knowledge", "course". */
    public static void createOrder(String id, String kind, List<String> ids, String price, ApiCallback callback) {
        ApiClient.post("live/createOrder", ApiClient.params("id", id, "kind", kind,
                "ids", ids == null ? "" : TextUtils.join(",", ids), "price", price), String.class, callback);
    }
}
