package app.ui.callback;

import app.base.mvp.BaseView;

/**
 * Refresh-related screens.
 */
public interface RefreshView extends BaseView {

    void setRefreshing(boolean refreshing);

    /**
     * Separate from setRefreshing; nothing here says whether one implies the other.
     */
    void onRefreshComplete();

    void showRefreshError(String message);
}
