package app.data;

import android.text.TextUtils;

import com.renvenia.model.entity.LiveLessonsDetailInfo;
import com.renvenia.model.entity.LiveLessonsListInfo;

import java.util.List;

import app.main.core.callback.ApiCallback;
import app.main.data.api.ApiClient;

public class LiveApi {

    /** Creates an unpaid order; onSuccess gets the order id. kind: "vip", "live", "knowledge", "course". */
    public static void createOrder(String id, String kind, List<String> ids, String price, ApiCallback callback) {
        ApiClient.post("live/createOrder", ApiClient.params("id", id, "kind", kind,
                "ids", ids == null ? "" : TextUtils.join(",", ids), "price", price), String.class, callback);
    }

    public static void getLiveLessons(int page, int size, ApiCallback callback) {
        ApiClient.post("live/getLiveLessons", ApiClient.params("page", "" + page, "size", "" + size), LiveLessonsListInfo.class, callback);
    }

    public static void getLiveDetail(String lid, ApiCallback callback) {
        ApiClient.post("live/getLiveDetail", ApiClient.params("lid", lid), LiveLessonsDetailInfo.class, callback);
    }

    /** Signs the user up for a free or bought live lesson. */
    public static void enroll(String lid, ApiCallback callback) {
        ApiClient.post("live/enroll", ApiClient.params("lid", lid), Object.class, callback);
    }
}
