package app.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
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

    public static void sendResult(TeacherChatPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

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

    public void loadMessages(String tid) {
        MessageRepository.getChatMessages(tid, callback(TAG_MESSAGES_OK));
    }

    public void sendChatMessage(String tid, String content) {
        MessageRepository.sendChatMessage(tid, content, callback(TAG_SEND_OK));
    }

    private ApiCallback callback(final int tag) {
        return new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                sendResult(TeacherChatPresenter.this, tag, object);
            }

            @Override
            public void onError(String error) {
                sendResult(TeacherChatPresenter.this, TAG_ERROR, error);
            }

            @Override
            public void onFailure() {
                sendResult(TeacherChatPresenter.this, TAG_ERROR, tag == TAG_SEND_OK ? "发送失败" : "获取失败");
            }
        };
    }
}
