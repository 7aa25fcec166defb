package app.main.data.api;

import com.google.gson.reflect.TypeToken;
import com.renvenia.model.entity.BannerInfo;
import com.renvenia.model.entity.SubjectInfo;

import java.util.ArrayList;

import app.main.core.callback.ApiCallback;

public class SubjectApi {

    public static void getList(String type, ApiCallback callback) {
        ApiClient.post("subject/getList", ApiClient.params("type", type), new TypeToken<ArrayList<SubjectInfo>>() {
        }.getType(), callback);
    }

    public static void getBannerList(ApiCallback callback) {
        ApiClient.post("subject/getBannerList", ApiClient.params(), new TypeToken<ArrayList<BannerInfo>>() {
        }.getType(), callback);
    }
}
