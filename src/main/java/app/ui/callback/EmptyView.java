package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Empty-related screens.
 */
public interface EmptyView extends BaseView {

    /**
     * Takes no arguments, so the empty state cannot carry a reason.
     */
    void showEmptyState();
}
