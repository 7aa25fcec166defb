/*
 * Callback contract for a teacher chat screen that receives teacher detail, chat messages, consume
 * info, titled detail and result messages, and error text. setItemFlag and updateItemFlag each
 * take an int index and a seen flag, while onChatEnd and hideLoading carry no data.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

import java.util.ArrayList;

/**
 * TeacherChat-related screens.
 */
public interface TeacherChatView extends BaseView {

    void showTeacherDetail(TeacherDetailInfo models);

    void showChatMessages(ArrayList<ChatMsgInfo> models);

    void showDetailMessage(String title, String message);

    void showConsume(ConsumeInfo models);

    void showResultMessage(String title, String message);

    void showError(String error);

    void setItemFlag(int index, boolean isSeen);

    void updateItemFlag(int index, boolean isSeen);

    void onChatEnd();

    void hideLoading();
}
