/*
 * Fetches the subject list in "answer" mode and hands it to the attached view. loadSubjects starts
 * the call, its Reply posts the result to the main thread, and handleMessage turns it into
 * showSubjects or showError.
 */
package app.edu.main.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.data.api.SubjectApi;
import app.ui.callback.SubjectListView;

/**
 * Loads the subjects that teachers are listed by.
 */
public class SubjectPresenter extends BasePresenter<SubjectListView> {

    private static final int TAG_SUBJECTS_OK = 8721;
    private static final int TAG_SUBJECTS_ERROR = -101;

    public SubjectPresenter(SubjectListView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_SUBJECTS_OK:
                view.showSubjects((ArrayList) msg.obj);
                break;
            case TAG_SUBJECTS_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadSubjects() {
        // The Chinese text reaches showError only when no usable answer came; a server error
        // passes the server's msg instead.
        SubjectApi.getList("answer", new Reply(TAG_SUBJECTS_OK, TAG_SUBJECTS_ERROR, "获取科目失败"));
    }
}
