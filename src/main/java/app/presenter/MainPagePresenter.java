/*
 * changeDegree builds a map of uid and degree, shows progress and hands the map to
 * UserManager.updateDegree. handleMessage dismisses the progress on either reply and shows a
 * success tip or the warning text.
 */
package app.presenter;

import android.os.Message;

import java.util.HashMap;

import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
import app.ui.callback.WarningView;

/**
 * The home page's grade switch.
 */
public class MainPagePresenter extends BasePresenter<WarningView> {

    private static final int TAG_DEGREE_CHANGED = 8769;
    private static final int TAG_DEGREE_ERROR = -101;

    public MainPagePresenter(WarningView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        view.dismissProgress();
        switch (msg.what) {
            case TAG_DEGREE_CHANGED:
                view.showTip("切换成功");
                break;
            case TAG_DEGREE_ERROR:
                view.showWarning((String) msg.obj);
                break;
        }
    }

    /** degree: "1".."9". */
    public void changeDegree(String degree) {
        HashMap<String, String> params = new HashMap<>();
        // getUserInfo() must not return null here; the uid is read from the stored user at call
        // time.
        params.put("uid", UserManager.getInstance().getUserInfo().uid);
        params.put("degree", degree);
        view.showProgress();
        UserManager.getInstance().updateDegree(params, new Reply(TAG_DEGREE_CHANGED, TAG_DEGREE_ERROR, "切换失败，请稍后重试"));
    }
}
