/*
 * Requests the free-video list, or one video's play info, through CourseApi and routes the results
 * to the attached VideoPlayView. Each request gets a Reply carrying a success tag, the shared
 * error tag and an error text. handleMessage switches on msg.what to pass msg.obj to the matching
 * view method.
 */
package core.app.feature.presenter;

import android.os.Message;

import com.renvenia.model.entity.VideoFreeListInfo;
import com.renvenia.model.entity.VideoPlayInfo;

import app.main.core.base.BasePresenter;
import app.main.data.api.CourseApi;
import app.ui.callback.VideoPlayView;

/**
 * The free videos page, and one video's play info.
 */
public class FreeVideoPresenter extends BasePresenter<VideoPlayView> {

    /**
     * The three tags must stay distinct, because handleMessage tells results apart only by
     * msg.what.
     */
    private static final int TAG_FREE_VIDEOS_OK = 5217;
    private static final int TAG_VIDEO_PLAY_OK = 5218;
    private static final int TAG_ERROR = -101;

    public FreeVideoPresenter(VideoPlayView view) {
        attachView(view);
    }

    public void fetchData() {
        CourseApi.getFreeVideos(new Reply(TAG_FREE_VIDEOS_OK, TAG_ERROR, "获取视频列表失败"));
    }

    public void loadVideo(String vid) {
        CourseApi.getVideoPlayInfo(vid, new Reply(TAG_VIDEO_PLAY_OK, TAG_ERROR, "获取视频播放信息失败"));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_FREE_VIDEOS_OK:
                view.showFreeVideoList((VideoFreeListInfo) msg.obj);
                break;
            case TAG_VIDEO_PLAY_OK:
                view.showVideoPlay((VideoPlayInfo) msg.obj);
                break;
            case TAG_ERROR:
                view.showToast((String) msg.obj);
                break;
        }
    }
}
