/*
 * Fetches a teacher's details, the user's profile and, once a call is started, the consume info of
 * that session, and forwards each result to the TeacherProfileView by its message tag in
 * handleMessage. A call runs in two steps: startCall's success carries the session id that
 * loadConsume needs, so consume info is only asked after the server has started the session. Every
 * failure shares one error tag and reaches showError with its own text.
 */
package app.presenter;

import android.content.Context;
import android.os.Message;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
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
    /**
     * One error tag serves every request, so showError can tell failures apart only by their
     * message text.
     */
    private static final int TAG_ERROR = -101;

    public Context context;

    public TeacherDetailPresenter(Context context, TeacherProfileView view) {
        this.context = context;
        attachView(view);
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
        SubjectApi.getTeacherDetail(tid, new Reply(TAG_TEACHER_OK, TAG_ERROR, "获取老师资料失败"));
    }

    public void loadProfile() {
        UserManager.getInstance().getProfile(new Reply(TAG_PROFILE_OK, TAG_ERROR, "获取时长失败"));
    }

    public void startCall(QuestionInfo question) {
        // The success tag 0 matches no case in handleMessage; success is handled by the overridden
        // onSuccess instead, which casts the result to the session id string and chains into
        // loadConsume.
        AppointmentApi.startCall(question, new Reply(0, TAG_ERROR, "呼叫老师失败") {
            @Override
            public void onSuccess(Object cid) {
                loadConsume((String) cid);
            }
        });
    }

    public void loadConsume(String cid) {
        AppointmentApi.getConsume(cid, new Reply(TAG_CONSUME_OK, TAG_ERROR, "获取时长失败"));
    }
}
