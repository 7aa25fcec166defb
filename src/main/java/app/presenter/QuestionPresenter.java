/*
 * Loads banners and the "answer" list through SubjectApi and shows them on HomeView. Each callback
 * hands a tag to the inherited sendMessage through a static helper. handleMessage ignores all
 * messages while view is null, and otherwise routes each tag to showSubjects, showBanners or
 * showError.
 */
package app.presenter;

import android.os.Message;

import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.ui.callback.HomeView;
import app.main.data.api.SubjectApi;

import java.util.ArrayList;

public class QuestionPresenter extends BasePresenter<HomeView> {

    public QuestionPresenter(HomeView view) {
        attachView(view);
    }

    //加载科目
    private static final int TAG_SUBJECTS_LOAD_OK = 4098;
    /**
     * Both of loadAnswers' error paths post this tag; banner errors post nothing.
     */
    private static final int TAG_SUBJECTS_ERROR = -101;

    public static void sendItemsOk(QuestionPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendAnswerError(QuestionPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendAnswerFailed(QuestionPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendListOk(QuestionPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }


    //加载答案
    private static final int TAG_BANNERS_LOAD_OK = 4099;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (view == null) {
            return;
        }
        switch (msg.what) {
            // Posted by loadAnswers on success; the list goes to showSubjects.
            case TAG_SUBJECTS_LOAD_OK:
                view.showSubjects((ArrayList) msg.obj);
                break;
            case TAG_SUBJECTS_ERROR:// 提示异常
                view.showError((String) msg.obj);
                break;
            case TAG_BANNERS_LOAD_OK:
                view.showBanners((ArrayList) msg.obj);
                break;
        }
    }

    //加载科目
    public void loadBanners() {
        // onError and onFailure post nothing, so a failed banner load leaves the view unchanged.
        // Only a success reaches showBanners.
        SubjectApi.getBannerList(new ApiCallback() {
            @Override
            public void onError(String error) {
                return;
            }

            @Override
            public void onSuccess(Object object) {
                sendListOk(QuestionPresenter.this, TAG_BANNERS_LOAD_OK, object);
            }

            @Override
            public void onFailure() {

            }

        });
    }

    //加载答案
    public void loadAnswers() {
        // Requests the "answer" list. Success posts TAG_SUBJECTS_LOAD_OK, and errors post -101
        // with either the server text or a fixed message.
        SubjectApi.getList("answer", new ApiCallback() {
            @Override
            public void onError(String error) {
                sendAnswerError(QuestionPresenter.this, TAG_SUBJECTS_ERROR, error);
            }

            @Override
            public void onSuccess(Object object) {
                sendItemsOk(QuestionPresenter.this, TAG_SUBJECTS_LOAD_OK, object);
            }

            @Override
            public void onFailure() {
                sendAnswerFailed(QuestionPresenter.this, TAG_SUBJECTS_ERROR, "获取科目失败");
            }
        });
    }

}
