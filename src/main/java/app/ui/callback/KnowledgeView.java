/*
 * Callback contract for a knowledge course screen that receives a sub-course header, the
 * sub-course list, knowledge comments and a buy list, each through its own method. It also takes
 * an error message and a hide-loading signal, and it shares two signatures with
 * KnowledgeCommentView, though neither interface extends the other.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.KnowledgeBuyInfo;
import com.renvenia.model.entity.KnowledgeCommentListInfo;
import com.renvenia.model.entity.KnowledgeSubCourseHeadInfo;
import com.renvenia.model.entity.KnowledgeSubCourseListInfo;

import java.util.ArrayList;

/**
 * Knowledge-related screens.
 */
public interface KnowledgeView extends BaseView {

    void showSubCourseHead(KnowledgeSubCourseHeadInfo model);

    void showSubCourseList(ArrayList<KnowledgeSubCourseListInfo> models);

    void showKnowledgeComments(ArrayList<KnowledgeCommentListInfo> models);

    void showBuyList(ArrayList<KnowledgeBuyInfo> models);

    void showError(String message);

    void hideLoading();
}
