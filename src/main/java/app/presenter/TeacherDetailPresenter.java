package app.presenter;

import android.content.Context;
import android.os.Message;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.main.data.api.AppointmentApi;
import app.main.data.api.SubjectApi;
import app.ui.callback.TeacherProfileView;

/**
 * A teacher's profile, the user's answer minutes, and an answer call: the server starts a
 * session, whose consume info then says whether the user has time left for it.
 */
public class TeacherDetailPresenter extends BasePresenter<TeacherProfileView> {

    private static final int TAG_TEACHER_OK = 8785;
    private static final int TAG_PROFILE_OK = 8786;
    private static final int TAG_CONSUME_OK = 8787;
    private static final int TAG_ERROR = -101;

    public Context context;

    public TeacherDetailPresenter(Context context, TeacherProfileView view) {
        this.context = context;
        attachView(view);
    }

    public static void sendTeacherMessage(TeacherDetailPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_TEACHER_OK:
                view.showTeacherDetail((TeacherDetailInfo) msg.obj);
                break;
            case TAG_PROFILE_OK:
                view.showProfile((ProfileInfo) msg.obj);
                break;
            case TAG_CONSUME_OK:
                view.showConsume((ConsumeInfo) msg.obj);
                break;
            case TAG_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadTeacherDetail(String tid) {
        SubjectApi.getTeacherDetail(tid, callback(TAG_TEACHER_OK, "获取老师资料失败"));
    }

    public void loadProfile() {
        UserManager.getInstance().getProfile(callback(TAG_PROFILE_OK, "获取时长失败"));
    }

    public void startCall(QuestionInfo question) {
        AppointmentApi.startCall(question, new Answer("呼叫老师失败") {
            @Override
            public void onSuccess(Object cid) {
                loadConsume((String) cid);
            }
        });
    }

    public void loadConsume(String cid) {
        AppointmentApi.getConsume(cid, callback(TAG_CONSUME_OK, "获取时长失败"));
    }

    private ApiCallback callback(final int tag, String failure) {
        return new Answer(failure) {
            @Override
            public void onSuccess(Object object) {
                sendTeacherMessage(TeacherDetailPresenter.this, tag, object);
            }
        };
    }

    /** Errors reach the view's showError; no answer at all shows the given text. */
    private abstract class Answer extends ApiCallback {
        final String failure;

        Answer(String failure) {
            this.failure = failure;
        }

        @Override
        public void onError(String error) {
            sendTeacherMessage(TeacherDetailPresenter.this, TAG_ERROR, error);
        }

        @Override
        public void onFailure() {
            sendTeacherMessage(TeacherDetailPresenter.this, TAG_ERROR, failure);
        }
    }
}
