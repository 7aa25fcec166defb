/*
 * Callback contract for a screen that receives teacher chat messages, an error message string, and
 * a no-argument signal when the chat closes.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ChatTeacherMsgInfo;

import java.util.ArrayList;

/**
 * ChatTeacher-related screens.
 */
public interface ChatTeacherView extends BaseView {

    void showTeacherChatMessages(ArrayList<ChatTeacherMsgInfo> models);

    void showChatError(String message);

    void onChatClosed();
}
