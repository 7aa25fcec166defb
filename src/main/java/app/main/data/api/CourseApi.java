package app.main.data.api;

import com.google.gson.reflect.TypeToken;
import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.model.entity.CoursePageDataInfo;
import com.renvenia.model.entity.VideoPlayInfo;

import java.util.ArrayList;

import app.main.core.callback.ApiCallback;

public class CourseApi {

    public static void getCourses(ApiCallback callback) {
        ApiClient.post("course/getCourses", ApiClient.params(), CoursePageDataInfo.class, callback);
    }

    public static void getVideoPlayInfo(String vid, ApiCallback callback) {
        ApiClient.post("course/getVideoPlayInfo", ApiClient.params("vid", vid), VideoPlayInfo.class, callback);
    }

    /** The light courses the user has bought. */
    public static void getMyCourses(ApiCallback callback) {
        ApiClient.post("course/getMyCourses", ApiClient.params(), new TypeToken<ArrayList<CourseNewInfo>>() {
        }.getType(), callback);
    }
}
