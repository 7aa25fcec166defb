/*
 * Loads the user's chat list through MessageRepository.getChats with a Reply that reports success
 * under TAG_CHATS_OK and failure under TAG_CHATS_ERROR. handleMessage passes the list or the error
 * text to the view.
 */
package app.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.ui.callback.ChatTeacherView;
import edu.app.data.repository.MessageRepository;

/**
 * The user's answer sessions: the teachers written to, each with the last message.
 */
public class ChatTeacherPresenter extends BasePresenter<ChatTeacherView> {

    public ChatTeacherPresenter(ChatTeacherView view) {
        attachView(view);
    }

    private static final int TAG_CHATS_OK = 12833;
    private static final int TAG_CHATS_ERROR = -101;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_CHATS_OK:
                // The list is handed on as a raw ArrayList, with whatever element type the
                // repository put in it.
                view.showTeacherChatMessages((ArrayList) msg.obj);
                break;
            case TAG_CHATS_ERROR:
                view.showChatError((String) msg.obj);
                break;
        }
    }

    public void loadChats() {
        MessageRepository.getChats(new Reply(TAG_CHATS_OK, TAG_CHATS_ERROR, "获取失败"));
    }
}
