/*
 * Callback contract for a screen that receives a video comment list and a signal to hide its
 * loading state.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.VideoCommentListInfo;

import java.util.ArrayList;

/**
 * VideoComment-related screens.
 */
public interface VideoCommentView extends BaseView {

    void showVideoComments(ArrayList<VideoCommentListInfo> comments);

    void hideLoading();
}
