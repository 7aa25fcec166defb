package app.edu.common.base;

import android.view.View;

import app.main.core.base.BasePresenter;

/**
 * A page that keeps the root view it inflates.
 */
public abstract class BaseFragment2<P extends BasePresenter> extends BaseFragment<P> {

    public View rootView;
}
