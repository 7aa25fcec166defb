/*
 * Base for the kinship tab fragments. It caches the host KinShipActivity in onCreate and forwards
 * toast, error and progress display to that activity. It also creates a KinShipPresenter bound to
 * this view. The list and unbind callbacks are empty, so each subclass overrides only the
 * callbacks it handles.
 */
package app.lesson.list;

import android.os.Bundle;
import android.view.View;

import com.renvenia.copy.activity.KinShipActivity;
import com.renvenia.model.entity.KinShipIntegralInfo;

import app.edu.common.base.BaseFragment2;
import app.ui.callback.KinShipIntegralView;
import app.edu.lesson.presenter.KinShipPresenter;

import java.util.ArrayList;

public abstract class KinShipBaseFragment extends BaseFragment2<KinShipPresenter> implements KinShipIntegralView, View.OnClickListener {

    /**
     * Set in onCreate by casting getActivity(), so these fragments must be hosted by a
     * KinShipActivity or onCreate throws ClassCastException.
     */
    public KinShipActivity activity;

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void showError(String error) {
        activity.showError(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (KinShipActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void showProgress() {
        activity.showLoading();
    }

    @Override
    public KinShipPresenter createPresenter() {
        return new KinShipPresenter(this);
    }

    @Override
    public void onUnbindDone() {

    }

    @Override
    public void showIntegralList(ArrayList<KinShipIntegralInfo> list) {

    }

    @Override
    public void showIdentityList(ArrayList<KinShipIntegralInfo> list) {

    }
}
