package app.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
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

    public static void sendComments(TeacherCommentPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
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
        SubjectApi.getTeacherComments(tid, label, commentId, 1, 50, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                sendComments(TeacherCommentPresenter.this, TAG_COMMENTS_OK, object);
            }

            @Override
            public void onError(String error) {
                sendComments(TeacherCommentPresenter.this, TAG_COMMENTS_ERROR, error);
            }

            @Override
            public void onFailure() {
                sendComments(TeacherCommentPresenter.this, TAG_COMMENTS_ERROR, "获取评价失败");
            }
        });
    }
}
