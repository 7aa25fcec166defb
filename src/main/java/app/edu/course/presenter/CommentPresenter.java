/*
 * Loads a video's comments page by page and sends new comments or replies through CourseApi.
 * handleMessage passes each answer to the view according to its tag. Comments and replies share
 * one callback, so they end the same way.
 */
package app.edu.course.presenter;

import android.os.Message;

import com.renvenia.model.entity.VideoCommentListInfo;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.main.data.api.CourseApi;
import app.ui.callback.VideoCommentView;

/**
 * A video's comments by page, a new comment and a reply. A sent comment or reply reaches the view
 * as hideLoading(); a failed page as null.
 */
public class CommentPresenter extends BasePresenter<VideoCommentView> {

    private static final int TAG_COMMENTS_OK = 5201;
    private static final int TAG_COMMENTS_ERROR = -101;
    private static final int TAG_SEND_OK = 5202;
    private static final int TAG_SEND_ERROR = -102;

    public CommentPresenter(VideoCommentView view) {
        attachView(view);
    }

    public void fetchComments(String vid, int page, int pageSize) {
        CourseApi.getVideoComments(vid, page, pageSize, new Reply(TAG_COMMENTS_OK, TAG_COMMENTS_ERROR, "获取评论失败"));
    }

    public void sendComment(String vid, String content) {
        CourseApi.sendVideoComment(vid, content, sendCallback);
    }

    public void replyComment(String parentId, String content, String toUserId, String toName) {
        CourseApi.replyVideoComment(parentId, content, toUserId, toName, sendCallback);
    }

    /**
     * One Reply serves both sendComment and replyComment. As a field initialiser, it is built when
     * the presenter is constructed, before either send can run.
     */
    private final ApiCallback sendCallback = new Reply(TAG_SEND_OK, TAG_SEND_ERROR, "评论失败");

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_COMMENTS_OK:
                // This cast is unchecked: only the ArrayList type is checked here, not its
                // elements.
                view.showVideoComments((ArrayList<VideoCommentListInfo>) msg.obj);
                break;
            // A failed page is shown as a toast and then passed on as null, so every page request
            // reaches showVideoComments, with null meaning failure.
            case TAG_COMMENTS_ERROR:
                view.showToast((String) msg.obj);
                view.showVideoComments(null);
                break;
            case TAG_SEND_OK:
                view.hideLoading();
                break;
            // A failed send only shows a toast; hideLoading is not called on this path.
            case TAG_SEND_ERROR:
                view.showToast((String) msg.obj);
                break;
        }
    }
}
