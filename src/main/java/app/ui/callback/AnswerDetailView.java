/*
 * Callback contract a screen implements to receive a list of answer detail entries through its one
 * method.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.AnwserDetailListInfo;

import java.util.ArrayList;

/**
 * AnswerDetail-related screens.
 */
public interface AnswerDetailView extends BaseView {

    void showAnswerDetails(ArrayList<AnwserDetailListInfo> models);
}
