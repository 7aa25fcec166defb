package app.main.core.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.base.mvp.BaseView;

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
}
