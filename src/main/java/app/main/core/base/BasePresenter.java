package app.main.core.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.base.mvp.BaseView;
import app.main.core.callback.ApiCallback;

/**
 * Holds the view; messages sent from any thread reach handleMessage on the main thread.
 */
public class BasePresenter<V extends BaseView> {

    public V view;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (view != null) {
                BasePresenter.this.handleMessage(msg);
            }
        }
    };

    public void attachView(V view) {
        this.view = view;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        view = null;
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void handleMessage(Message msg) {
    }

    /** A server call's answer for handleMessage: the data under tag; the server's message, or the failure text when no answer came, under errorTag. */
    public class Reply extends ApiCallback {
        private final int tag;
        private final int errorTag;
        private final String failure;

        public Reply(int tag, int errorTag, String failure) {
            this.tag = tag;
            this.errorTag = errorTag;
            this.failure = failure;
        }

        @Override
        public void onSuccess(Object object) {
            sendMessage(tag, object);
        }

        @Override
        public void onError(String error) {
            sendMessage(errorTag, error);
        }

        @Override
        public void onFailure() {
            sendMessage(errorTag, failure);
        }
    }
}
