/*
 * Joins a fragment to its presenter and its BaseActivity host. The presenter is created in
 * onCreate and released in onDestroy, and the BaseView callbacks are passed on to the host.
 * onVisibleChanged only fires once the view exists: from onViewCreated if the page is already
 * visible and not hidden, and from each later setUserVisibleHint.
 */
package app.edu.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.mvp.BaseView;
import app.core.common.base.BaseActivity;
import app.main.core.base.BasePresenter;

/**
 * A page with a presenter. onVisibleChanged tells when the page is shown to the user or leaves
 * the screen; the view callbacks go to the hosting screen.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    public BaseActivity activity;

    public P presenter;

    protected abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every host must be a BaseActivity; any other host throws ClassCastException on attach.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created in onCreate, which runs after onAttach, so createPresenter can
        // already use activity.
        presenter = createPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUserVisibleHint can arrive before the view exists, and it reports nothing then. This
        // check reports the current visibility once the view is ready.
        if (getUserVisibleHint() && !isHidden()) {
            onVisibleChanged(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            onVisibleChanged(isVisibleToUser);
        }
    }

    public void onVisibleChanged(boolean isVisible) {
    }

    @Override
    public void showProgress() {
        // showProgress passes a text, while showLoading uses the host's default. Both are ended
        // through dismissLoading.
        activity.showLoading("加载中...");
    }

    @Override
    public void dismissProgress() {
        activity.dismissLoading();
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void hideLoading() {
        activity.dismissLoading();
    }

    @Override
    public void showToast(String message) {
        activity.showToast(message);
    }

    @Override
    public void showError(String message) {
        activity.showError(message);
    }

    @Override
    public void onDestroy() {
        // presenter is null if createPresenter returned null, and then there is nothing to
        // release.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }
}
