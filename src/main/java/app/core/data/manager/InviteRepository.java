package app.core.data.manager;

import com.renvenia.model.entity.InviteLogInfo;

import app.main.core.callback.ApiCallback;
import app.main.data.api.ApiClient;

public class InviteRepository {

    public static void getInviteLog(ApiCallback callback) {
        ApiClient.post("invite/getInviteLog", ApiClient.params(), InviteLogInfo.class, callback);
    }
}
