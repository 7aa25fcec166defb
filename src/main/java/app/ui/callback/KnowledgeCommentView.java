/*
 * Callback contract for a screen that receives a knowledge comment list and a signal to hide its
 * loading state.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.KnowledgeCommentListInfo;

import java.util.ArrayList;

/**
 * KnowledgeComment-related screens.
 */
public interface KnowledgeCommentView extends BaseView {

    void showKnowledgeComments(ArrayList<KnowledgeCommentListInfo> comments);

    void hideLoading();
}
