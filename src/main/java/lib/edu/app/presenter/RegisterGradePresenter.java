package lib.edu.app.presenter;

import android.os.Message;

import com.renvenia.common.location.LocationInfo;
import com.renvenia.model.entity.ForceShowInfo;

import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
import app.ui.callback.ForceShowDialogView;

/**
 * Saves the grade picked after sign-up, with where the user is.
 */
public class RegisterGradePresenter extends BasePresenter<ForceShowDialogView> {

    private static final int TAG_GRADE_SAVED = 8753;
    private static final int TAG_GRADE_ERROR = -101;

    public RegisterGradePresenter(ForceShowDialogView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        view.dismissProgress();
        switch (msg.what) {
            case TAG_GRADE_SAVED:
                // a notice the server wants shown first; without one the user goes on at once
                if (msg.obj != null) {
                    view.showForceShowDialog((ForceShowInfo) msg.obj);
                } else {
                    view.onForceShowClosed();
                }
                break;
            case TAG_GRADE_ERROR:
                view.showToast((String) msg.obj);
                break;
        }
    }

    /** grade: "1".."9"; location may be null. */
    public void saveGrade(String grade, String locationText, LocationInfo location) {
        UserManager.getInstance().saveGrade(grade, locationText, location, new Reply(TAG_GRADE_SAVED, TAG_GRADE_ERROR, "保存失败，请稍后重试"));
    }
}
