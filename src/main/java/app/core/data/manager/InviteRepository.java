/*
 * Wraps the invite and family-binding endpoints: each call builds key/value parameters with
 * ApiClient.params, names the type the reply is parsed into and posts to a relative path. All but
 * getKinShipDetail answer through the given ApiCallback; that one waits and returns the parsed
 * page.
 */
package app.core.data.manager;

import com.google.gson.reflect.TypeToken;
import com.renvenia.model.entity.InviteLogInfo;
import com.renvenia.model.entity.KinShipDetailInfo;
import com.renvenia.model.entity.KinShipIntegralInfo;

import app.main.core.callback.ApiCallback;
import app.main.data.api.ApiClient;

import java.util.ArrayList;

public class InviteRepository {

    public static void getInviteLog(ApiCallback callback) {
        // Takes no parameters beyond what ApiClient.params adds; the reply is parsed as
        // InviteLogInfo.
        ApiClient.post("invite/getInviteLog", ApiClient.params(), InviteLogInfo.class, callback);
    }

    /** mode "no": the user's bindings; "help"/"invite": the identities of that mode. */
    public static void getKinShips(String mode, ApiCallback callback) {
        // A TypeToken carries the generic list type, which a plain class literal loses to erasure,
        // so Gson can build the list of KinShipIntegralInfo.
        ApiClient.post("kinship/getKinShips", ApiClient.params("mode", mode), new TypeToken<ArrayList<KinShipIntegralInfo>>(){}.getType(), callback);
    }

    public static void unbindKinShip(String id, String type, ApiCallback callback) {
        // Parsed as Object, since callers only need to know the request succeeded.
        ApiClient.post("kinship/unbind", ApiClient.params("id", id, "type", type), Object.class, callback);
    }

    public static void requestKinShipCode(String phone, ApiCallback callback) {
        ApiClient.post("kinship/requestCode", ApiClient.params("phone", phone), Object.class, callback);
    }

    public static void bindKinShip(String kid, String type, String phone, String code, ApiCallback callback) {
        ApiClient.post("kinship/bind", ApiClient.params("kid", kid, "type", type, "phone", phone, "code", code), Object.class, callback);
    }

    /** Blocking: one page of a binding's history, null on failure. */
    public static KinShipDetailInfo getKinShipDetail(String id, String type, int page, int size) {
        // Call off the main thread, since it waits for the reply; page and size go as strings, so
        // page 2 becomes "2".
        return ApiClient.postSync("kinship/getDetail", ApiClient.params("id", id, "type", type, "page", page + "", "size", size + ""), KinShipDetailInfo.class);
    }
}
