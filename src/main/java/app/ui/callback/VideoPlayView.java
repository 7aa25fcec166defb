/*
 * Callback contract for a screen that receives a free video list model and video play info through
 * separate methods.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.VideoFreeListInfo;
import com.renvenia.model.entity.VideoPlayInfo;

/**
 * VideoPlay-related screens.
 */
public interface VideoPlayView extends BaseView {

    void showFreeVideoList(VideoFreeListInfo videos);

    void showVideoPlay(VideoPlayInfo video);
}
