/*
 * Sends kinship requests through InviteRepository and turns each answer into a view call in
 * handleMessage, keyed by the tag passed with the request. The two load methods call the same
 * repository method with the caller's mode and differ only in tag and error text, so one result
 * lands in showIntegralList and the other in showIdentityList. All failures share one error tag
 * and end in showError.
 */
package app.edu.lesson.presenter;

import android.os.Message;

import com.renvenia.model.entity.KinShipIntegralInfo;

import app.core.data.manager.InviteRepository;
import app.main.core.base.BasePresenter;
import app.ui.callback.KinShipIntegralView;

import java.util.ArrayList;

/**
 * Kinship lists: the bound relatives (mode "no") and the identities of a mode ("help"/"invite"),
 * and unbinding.
 */
public class KinShipPresenter extends BasePresenter<KinShipIntegralView> {

    public KinShipPresenter(KinShipIntegralView view) {
        attachView(view);
    }

    private static final int TAG_INTEGRAL_LOAD_OK = 5121;
    private static final int TAG_KINSHIPS_LOAD_OK = 5122;
    private static final int TAG_UNBIND_OK = 5123;
    private static final int TAG_KINSHIP_ERROR = -101;

    // 已绑定的亲属
    public void loadIntegral(String mode) {
        // This is the same call as loadKinShips; only the tag sends the result to
        // showIntegralList.
        InviteRepository.getKinShips(mode, new Reply(TAG_INTEGRAL_LOAD_OK, TAG_KINSHIP_ERROR, "获取亲属失败"));
    }

    // 可选的亲属身份
    public void loadKinShips(String mode) {
        InviteRepository.getKinShips(mode, new Reply(TAG_KINSHIPS_LOAD_OK, TAG_KINSHIP_ERROR, "获取亲属身份失败"));
    }

    // 解除绑定
    public void unbind(String id, String type) {
        // The spinner started here is closed in handleMessage on both the success tag and the
        // error tag.
        view.showProgress();
        InviteRepository.unbindKinShip(id, type, new Reply(TAG_UNBIND_OK, TAG_KINSHIP_ERROR, "解绑失败"));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_INTEGRAL_LOAD_OK:
                view.showIntegralList((ArrayList<KinShipIntegralInfo>) msg.obj);
                break;
            case TAG_KINSHIPS_LOAD_OK:
                view.showIdentityList((ArrayList<KinShipIntegralInfo>) msg.obj);
                break;
            case TAG_UNBIND_OK:
                view.dismissProgress();
                view.onUnbindDone();
                break;
            // All three requests share this tag, so dismissProgress also runs after a failed load
            // that started no spinner. msg.obj holds the error text.
            case TAG_KINSHIP_ERROR:
                view.dismissProgress();
                view.showError((String) msg.obj);
                break;
        }
    }
}
