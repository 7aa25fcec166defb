/*
 * loadMessages and sendChatMessage each hand MessageRepository a Reply with their own success tag
 * and the shared error tag. As a result, a failed load and a failed send reach the view through
 * the same showError call. handleMessage relays the message list, or reports a completed send
 * through hideLoading.
 */
package app.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.ui.callback.TeacherChatView;
import edu.app.data.repository.MessageRepository;

/**
 * A chat with one teacher: its messages, and sending one.
 */
public class TeacherChatPresenter extends BasePresenter<TeacherChatView> {

    public TeacherChatPresenter(TeacherChatView view) {
        attachView(view);
    }

    private static final int TAG_ERROR = -101;
    private static final int TAG_MESSAGES_OK = 12849;
    private static final int TAG_SEND_OK = 12850;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_MESSAGES_OK:
                view.showChatMessages((ArrayList) msg.obj);
                break;
            case TAG_SEND_OK:
                // sent: the view closes the input and reloads
                view.hideLoading();
                break;
            case TAG_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    /**
     * Loads the message list for teacher tid in one request; no paging is passed.
     */
    public void loadMessages(String tid) {
        MessageRepository.getChatMessages(tid, new Reply(TAG_MESSAGES_OK, TAG_ERROR, "获取失败"));
    }

    public void sendChatMessage(String tid, String content) {
        MessageRepository.sendChatMessage(tid, content, new Reply(TAG_SEND_OK, TAG_ERROR, "发送失败"));
    }
}
