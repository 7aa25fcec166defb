/*
 * Gives screens shared helpers: text and click listeners on views found by id, a back button,
 * status bar icon tint, one reusable progress dialog, toasts and image loading through
 * AppServices. It also owns a main-thread Handler: sendHandlerMessage may be called from any
 * thread, and each message reaches handleMessage on the main thread unless the screen is
 * finishing. onDestroy clears pending messages, then closes the dialog.
 */
package app.core.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.course.common.AppServices;
import app.util.ToastUtils;

/**
 * The plain base of the app's screens: title and back views, a loading dialog, toasts and a
 * main-thread handler.
 */
public class BaseActivity extends FragmentActivity {

    public BaseActivity activity;

    private ProgressDialog loadingDialog;

    /**
     * Bound to the main looper, so messages are handled on the UI thread whichever thread sent
     * them; any that arrive after finish() are dropped.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                BaseActivity.this.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the field already refers to this screen while the
        // framework's creation runs.
        activity = this;
        super.onCreate(savedInstanceState);
    }

    public void setTitleText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void setText(int id, String text, View.OnClickListener listener) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setOnClickListener(listener);
    }

    public void setBackButton(int id) {
        findViewById(id).setOnClickListener(v -> onBackPressed());
    }

    public void setStatusBarDark(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            // A light status bar means dark icons; the other visibility flags are kept, so flags 0
            // with dark true becomes 0x2000.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    public void showLoading(String text) {
        // Skipped while finishing; otherwise one dialog is built on first use and reused, only its
        // message changing between calls.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String text) {
        ToastUtils.showShortToastText(this, text);
    }

    public void showError(String text) {
        showToast(text);
    }

    /**
     * Loads url into the view; placeholder (a drawable id) shows while loading and on failure.
     */
    public void loadImage(ImageView view, String url, int placeholder) {
        AppServices.getInstance().getImageLoader().displayImage(this, url, view, placeholder, placeholder);
    }

    public void sendHandlerMessage(int what, Object obj) {
        uiHandler.sendMessage(uiHandler.obtainMessage(what, obj));
    }

    public void handleMessage(Message msg) {
    }

    @Override
    protected void onDestroy() {
        // Pending messages go first, so none is handled while the screen is being torn down.
        uiHandler.removeCallbacksAndMessages(null);
        dismissLoading();
        super.onDestroy();
    }
}
