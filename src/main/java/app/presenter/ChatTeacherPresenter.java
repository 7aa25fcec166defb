package app.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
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

    public static void sendChats(ChatTeacherPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_CHATS_OK:
                view.showTeacherChatMessages((ArrayList) msg.obj);
                break;
            case TAG_CHATS_ERROR:
                view.showChatError((String) msg.obj);
                break;
        }
    }

    public void loadChats() {
        MessageRepository.getChats(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                sendChats(ChatTeacherPresenter.this, TAG_CHATS_OK, object);
            }

            @Override
            public void onError(String error) {
                sendChats(ChatTeacherPresenter.this, TAG_CHATS_ERROR, error);
            }

            @Override
            public void onFailure() {
                sendChats(ChatTeacherPresenter.this, TAG_CHATS_ERROR, "获取失败");
            }
        });
    }
}
