/*
 * loadVideoList passes the package id kid, the page and the page size to CourseApi.getVideoList
 * with a Reply. handleMessage casts the success payload to a list of VideoListInfo before handing
 * it to the view.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.VideoListInfo;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.data.api.CourseApi;
import app.ui.callback.VideoListView;

/**
 * A knowledge package's videos by page. A failed page reaches the view as null, after a toast.
 */
public class CourseCataloguePresenter extends BasePresenter<VideoListView> {

    private static final int TAG_VIDEO_LIST_OK = 5153;
    private static final int TAG_VIDEO_LIST_ERROR = -101;

    public CourseCataloguePresenter(VideoListView view) {
        attachView(view);
    }

    public void loadVideoList(String kid, int page, int pageSize) {
        CourseApi.getVideoList(kid, page, pageSize, new Reply(TAG_VIDEO_LIST_OK, TAG_VIDEO_LIST_ERROR, "获取课程目录失败"));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_VIDEO_LIST_OK:
                // Unchecked cast: the element type is not checked at runtime, so it rests on what
                // CourseApi parsed the answer into.
                view.showVideoList((ArrayList<VideoListInfo>) msg.obj);
                break;
            case TAG_VIDEO_LIST_ERROR:
                view.showToast((String) msg.obj);
                view.showVideoList(null);
                break;
        }
    }
}
