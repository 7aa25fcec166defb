/*
 * Fetches pages of replies and sends a new reply through CourseApi. Each request has its own
 * success and error tags, so handleMessage can tell the two apart.
 */
package lib.edu.course.presenter;

import android.os.Message;

import com.renvenia.model.entity.KnowledgeCommentListInfo;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.data.api.CourseApi;
import app.ui.callback.KnowledgeCommentView;

/**
 * Replies to a knowledge package comment, by page, and a new reply (type "1" to the comment, "2"
 * to the user replyUid). A sent reply reaches the view as hideLoading(); a failed page as null.
 */
public class KnowledgeCommentPresenter extends BasePresenter<KnowledgeCommentView> {

    private static final int TAG_SUB_COMMENTS_OK = 5185;
    private static final int TAG_SUB_COMMENTS_ERROR = -101;
    private static final int TAG_SEND_OK = 5186;
    /**
     * The error tags differ because a page error must also clear the list, while a send error must
     * not.
     */
    private static final int TAG_SEND_ERROR = -102;

    public KnowledgeCommentPresenter(KnowledgeCommentView view) {
        attachView(view);
    }

    public void sendComment(String commentId, String content, String type, String replyUid) {
        // Progress is shown before sending, and onRequestEnd is called on both outcomes of the
        // send.
        view.showProgress();
        CourseApi.sendSubComment(commentId, content, type, replyUid, new Reply(TAG_SEND_OK, TAG_SEND_ERROR, "评论失败"));
    }

    public void getSubComments(String commentId, int page, int pageSize, String uid) {
        // uid is passed through to CourseApi unchanged, next to the page and page size.
        CourseApi.getSubComments(commentId, page, pageSize, uid, new Reply(TAG_SUB_COMMENTS_OK, TAG_SUB_COMMENTS_ERROR, "获取评论失败"));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_SUB_COMMENTS_OK:
                view.showKnowledgeComments((ArrayList<KnowledgeCommentListInfo>) msg.obj);
                break;
            case TAG_SUB_COMMENTS_ERROR:
                view.showMessage((String) msg.obj);
                // Called after the message, so the view must handle null as a failed page.
                view.showKnowledgeComments(null);
                break;
            case TAG_SEND_OK:
                view.onRequestEnd();
                view.hideLoading();
                break;
            case TAG_SEND_ERROR:
                view.onRequestEnd();
                view.showMessage((String) msg.obj);
                break;
        }
    }
}
