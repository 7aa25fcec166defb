package app.main.data.api;

import com.renvenia.model.entity.CoursePageDataInfo;
import com.renvenia.model.entity.VideoPlayInfo;

import app.main.core.callback.ApiCallback;

public class CourseApi {

    public static void getCourses(ApiCallback callback) {
        ApiClient.post("course/getCourses", ApiClient.params(), CoursePageDataInfo.class, callback);
    }

    public static void getVideoPlayInfo(String vid, ApiCallback callback) {
        ApiClient.post("course/getVideoPlayInfo", ApiClient.params("vid", vid), VideoPlayInfo.class, callback);
    }
}
