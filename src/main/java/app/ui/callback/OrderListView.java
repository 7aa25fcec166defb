/*
 * Callback contract for a screen that receives an order list and a signal to hide its loading
 * state.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.OrderListInfo;

import java.util.ArrayList;

/**
 * OrderList-related screens.
 */
public interface OrderListView extends BaseView {

    void showOrderList(ArrayList<OrderListInfo> models);

    void hideLoading();
}
