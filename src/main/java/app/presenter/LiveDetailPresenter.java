/*
 * loadLiveDetail and signUp call LiveApi with anonymous ApiCallbacks that forward every outcome
 * through sendLiveMessage, and handleMessage turns the tag into a view call. For the detail, every
 * outcome goes out as TAG_DETAIL_OK, so the view gets either the parsed detail or null and never
 * receives an error text. Sign-up keeps its outcomes apart: success carries no payload, an error
 * carries the server's text, and a failure carries a fixed text.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.LiveLessonsDetailInfo;

import app.data.LiveApi;
import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.ui.callback.LiveLessonDetailView;

/**
 * A live lesson's detail and sign-up. A detail that can't be had reaches the view as null;
 * hideLoading() means signed up.
 */
public class LiveDetailPresenter extends BasePresenter<LiveLessonDetailView> {

    private static final int TAG_DETAIL_OK = 8753;
    private static final int TAG_SIGN_UP_OK = 8754;
    private static final int TAG_SIGN_UP_ERROR = -101;

    public LiveDetailPresenter(LiveLessonDetailView view) {
        attachView(view);
    }

    /**
     * Static bridge to the presenter's sendMessage, called from the anonymous callbacks with
     * LiveDetailPresenter.this.
     */
    public static void sendLiveMessage(LiveDetailPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_DETAIL_OK:
                view.showLiveLessonDetail((LiveLessonsDetailInfo) msg.obj);
                break;
            case TAG_SIGN_UP_OK:
                view.hideLoading();
                break;
            case TAG_SIGN_UP_ERROR:
                view.showMessage((String) msg.obj);
                break;
        }
    }

    public void loadLiveDetail(String lid) {
        LiveApi.getLiveDetail(lid, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                sendLiveMessage(LiveDetailPresenter.this, TAG_DETAIL_OK, object);
            }

            @Override
            public void onError(String error) {
                // The error text is dropped here; only null reaches the view.
                sendLiveMessage(LiveDetailPresenter.this, TAG_DETAIL_OK, null);
            }

            @Override
            public void onFailure() {
                sendLiveMessage(LiveDetailPresenter.this, TAG_DETAIL_OK, null);
            }
        });
    }

    public void signUp(String lid) {
        LiveApi.enroll(lid, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                sendLiveMessage(LiveDetailPresenter.this, TAG_SIGN_UP_OK, null);
            }

            @Override
            public void onError(String error) {
                sendLiveMessage(LiveDetailPresenter.this, TAG_SIGN_UP_ERROR, error);
            }

            @Override
            public void onFailure() {
                // onFailure gets no text, so a fixed sign-up failure text is sent in its place.
                sendLiveMessage(LiveDetailPresenter.this, TAG_SIGN_UP_ERROR, "报名失败");
            }
        });
    }
}
