/*
 * Callback contract through which a screen receives a list of video entries.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.VideoListInfo;

import java.util.ArrayList;

/**
 * VideoList-related screens.
 */
public interface VideoListView extends BaseView {

    void showVideoList(ArrayList<VideoListInfo> videos);
}
