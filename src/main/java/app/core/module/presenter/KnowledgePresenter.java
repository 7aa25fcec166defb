/*
 * Sends one CourseApi request per public method for a knowledge package, each with a Reply that
 * carries a success tag, a failure tag and a failure message, and handleMessage sends each answer
 * to the view by its tag. A failed head load goes to showError. Every other failure goes to
 * showToast with the String in msg.obj.
 */
package app.core.module.presenter;

import android.os.Message;

import com.renvenia.model.entity.KnowledgeBuyInfo;
import com.renvenia.model.entity.KnowledgeCommentListInfo;
import com.renvenia.model.entity.KnowledgeSubCourseHeadInfo;
import com.renvenia.model.entity.KnowledgeSubCourseListInfo;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.data.api.CourseApi;
import app.ui.callback.KnowledgeView;

/**
 * A knowledge package: its head (title, counts, price offer, bought state), courses, comments and
 * buy list, and a new comment. A sent comment reaches the view as hideLoading().
 */
public class KnowledgePresenter extends BasePresenter<KnowledgeView> {

    /**
     * The success tags are positive and the two failure tags are negative. handleMessage tells
     * them apart only by value, so any new tag must differ from all of these.
     */
    private static final int TAG_HEAD_OK = 5169;
    private static final int TAG_COURSES_OK = 5170;
    private static final int TAG_COMMENTS_OK = 5171;
    private static final int TAG_BUY_LIST_OK = 5172;
    private static final int TAG_COMMENT_SENT = 5173;
    /**
     * This is kept apart from TAG_TOAST so that a failed head goes to showError, while the list,
     * buy-list and comment failures all show a toast.
     */
    private static final int TAG_HEAD_ERROR = -101;
    private static final int TAG_TOAST = -102;

    public KnowledgePresenter(KnowledgeView view) {
        attachView(view);
    }

    public void loadDetail(String kid) {
        CourseApi.getKnowledgeHead(kid, new Reply(TAG_HEAD_OK, TAG_HEAD_ERROR, "获取知识包详情失败"));
    }

    /**
     * page and pageSize are handed to CourseApi as they are; this class does no paging of its own.
     */
    public void loadSubCourses(String kid, String sid, int page, int pageSize) {
        CourseApi.getKnowledgeCourses(kid, sid, page, pageSize, new Reply(TAG_COURSES_OK, TAG_TOAST, "获取课程列表失败"));
    }

    public void loadComments(String kid, int page, int pageSize) {
        CourseApi.getKnowledgeComments(kid, page, pageSize, new Reply(TAG_COMMENTS_OK, TAG_TOAST, "获取评论失败"));
    }

    public void loadBuyInfo(String kid) {
        CourseApi.getKnowledgeBuyList(kid, new Reply(TAG_BUY_LIST_OK, TAG_TOAST, "获取购买信息失败"));
    }

    /**
     * A successful send gives the view nothing to show; it only ends the loading state through
     * hideLoading.
     */
    public void sendComment(String kid, String content) {
        CourseApi.sendKnowledgeComment(kid, content, new Reply(TAG_COMMENT_SENT, TAG_TOAST, "评论失败"));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // super.handleMessage runs before the switch, so whatever the base presenter does with a
        // message happens first. A tag with no case below is ignored.
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_HEAD_OK:
                view.showSubCourseHead((KnowledgeSubCourseHeadInfo) msg.obj);
                break;
            case TAG_COURSES_OK:
                // These casts are unchecked, which is why the warning is suppressed. Only the
                // ArrayList type is checked here, so a list with the wrong element type fails
                // later, when the view reads an element.
                view.showSubCourseList((ArrayList<KnowledgeSubCourseListInfo>) msg.obj);
                break;
            case TAG_COMMENTS_OK:
                view.showKnowledgeComments((ArrayList<KnowledgeCommentListInfo>) msg.obj);
                break;
            case TAG_BUY_LIST_OK:
                view.showBuyList((ArrayList<KnowledgeBuyInfo>) msg.obj);
                break;
            case TAG_COMMENT_SENT:
                view.hideLoading();
                break;
            case TAG_HEAD_ERROR:
                view.showError((String) msg.obj);
                break;
            case TAG_TOAST:
                view.showToast((String) msg.obj);
                break;
        }
    }
}
