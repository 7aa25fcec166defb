package app.base;

import android.os.Bundle;

import app.base.mvp.BaseView;
import app.core.common.base.BaseActivity;
import app.main.core.base.BasePresenter;

/**
 * A screen with a presenter, made by createPresenter() when the screen is created.
 */
public abstract class BaseActivity2<P extends BasePresenter> extends BaseActivity implements BaseView {

    public P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void showProgress() {
        // not showLoading(): screens override it as a signal of their own
        showLoading("加载中...");
    }

    @Override
    public void dismissProgress() {
        dismissLoading();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }
}
