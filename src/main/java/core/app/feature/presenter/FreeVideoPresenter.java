package core.app.feature.presenter;

import android.os.Message;

import com.renvenia.model.entity.VideoFreeListInfo;
import com.renvenia.model.entity.VideoPlayInfo;

import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.main.data.api.CourseApi;
import app.ui.callback.VideoPlayView;

/**
 * The free videos page, and one video's play info.
 */
public class FreeVideoPresenter extends BasePresenter<VideoPlayView> {

    private static final int TAG_FREE_VIDEOS_OK = 5217;
    private static final int TAG_VIDEO_PLAY_OK = 5218;
    private static final int TAG_ERROR = -101;

    public FreeVideoPresenter(VideoPlayView view) {
        attachView(view);
    }

    public void fetchData() {
        CourseApi.getFreeVideos(new Callback(TAG_FREE_VIDEOS_OK, "获取视频列表失败"));
    }

    public void loadVideo(String vid) {
        CourseApi.getVideoPlayInfo(vid, new Callback(TAG_VIDEO_PLAY_OK, "获取视频播放信息失败"));
    }

    private class Callback extends ApiCallback {
        private final int okTag;
        private final String failure;

        Callback(int okTag, String failure) {
            this.okTag = okTag;
            this.failure = failure;
        }

        @Override
        public void onSuccess(Object object) {
            sendMessage(okTag, object);
        }

        @Override
        public void onError(String error) {
            sendMessage(TAG_ERROR, error);
        }

        @Override
        public void onFailure() {
            sendMessage(TAG_ERROR, failure);
        }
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
