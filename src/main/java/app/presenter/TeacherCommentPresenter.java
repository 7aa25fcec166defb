/*
 * Requests a teacher's comments under one label and comment id, and passes the result to the
 * attached CommentView. loadComments sends the request with the two tags, and handleMessage
 * switches on those same tags to call showComments or showError.
 */
package app.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.data.api.SubjectApi;
import app.ui.callback.CommentView;

/**
 * Loads a teacher's comments with a label.
 */
public class TeacherCommentPresenter extends BasePresenter<CommentView> {

    private static final int TAG_COMMENTS_OK = 8977;
    private static final int TAG_COMMENTS_ERROR = -101;

    public TeacherCommentPresenter(CommentView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_COMMENTS_OK:
                view.showComments((ArrayList) msg.obj);
                break;
            case TAG_COMMENTS_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadComments(String tid, String label, String commentId) {
        // The fixed arguments 1 and 50 go out with every call, so repeated calls ask the same
        // request.
        SubjectApi.getTeacherComments(tid, label, commentId, 1, 50, new Reply(TAG_COMMENTS_OK, TAG_COMMENTS_ERROR, "获取评价失败"));
    }
}
