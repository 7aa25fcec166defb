/*
 * Requests a special course's detail and a page of a teacher's comments through SubjectApi and
 * hands each result to the CourseDetailView by tag in handleMessage. Detail success goes to
 * showSpecialDetail and detail failure to showError with a String; every comment reply, success or
 * not, goes to showComments, null meaning none could be had.
 */
package app.core.course.presenter;

import android.content.Context;
import android.os.Message;

import com.renvenia.model.entity.SpecialDetailInfo;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.main.data.api.SubjectApi;
import app.ui.callback.CourseDetailView;

/**
 * A special course's detail and its teacher's comments. Comments that can't be had reach the
 * view as null.
 */
public class SpecialDetailPresenter extends BasePresenter<CourseDetailView> {

    /**
     * Tags tell the replies apart in handleMessage; each must be distinct within this presenter.
     */
    private static final int TAG_DETAIL_OK = 8769;
    private static final int TAG_COMMENTS_OK = 8770;
    private static final int TAG_ERROR = -101;

    public Context context;

    public SpecialDetailPresenter(Context context, CourseDetailView view) {
        this.context = context;
        attachView(view);
    }

    /**
     * Static helper the anonymous callback uses to post a tag and object through this presenter's
     * sendMessage.
     */
    public static void sendDetailMessage(SpecialDetailPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    @Override
    public void handleMessage(Message msg) {
        // BasePresenter's handling runs before the view is updated.
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_DETAIL_OK:
                view.showSpecialDetail((SpecialDetailInfo) msg.obj);
                break;
            case TAG_COMMENTS_OK:
                // Raw list cast; the object may be null when the request failed.
                view.showComments((ArrayList) msg.obj);
                break;
            case TAG_ERROR:
                // The error tag's object must be a String.
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadSpecialDetail(String id) {
        SubjectApi.getSpecialDetail(id, new Reply(TAG_DETAIL_OK, TAG_ERROR, "获取专题课失败"));
    }

    /**
     * The teacher's comments with the label ("" all); the comment cid, when given, comes first.
     */
    public void loadComments(String tid, String label, String cid, int page, int size) {
        SubjectApi.getTeacherComments(tid, label, cid, page, size, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // The parsed reply is passed on as is and cast to ArrayList in handleMessage.
                sendDetailMessage(SpecialDetailPresenter.this, TAG_COMMENTS_OK, object);
            }

            @Override
            public void onError(String error) {
                // Errors and failures reuse the comments tag with null, so the view sees an empty
                // result rather than an error message.
                sendDetailMessage(SpecialDetailPresenter.this, TAG_COMMENTS_OK, null);
            }

            @Override
            public void onFailure() {
                sendDetailMessage(SpecialDetailPresenter.this, TAG_COMMENTS_OK, null);
            }
        });
    }
}
