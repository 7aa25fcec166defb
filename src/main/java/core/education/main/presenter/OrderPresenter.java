/*
 * Loads pages of the user's orders and deletes an order once the user confirms it in a dialog.
 * Both requests answer through tagged messages handled in handleMessage and share TAG_ERROR, which
 * shows the error text. A successful delete reaches the view only as hideLoading, so refreshing
 * the list is left to the view.
 */
package core.education.main.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Message;

import com.renvenia.model.entity.OrderListInfo;

import java.util.ArrayList;

import app.edu.data.repository.OrderRepository;
import app.main.core.base.BasePresenter;
import app.ui.callback.OrderListView;

/**
 * My orders: a page of them, and deleting one after the user confirms (hideLoading = deleted).
 */
public class OrderPresenter extends BasePresenter<OrderListView> {

    private static final int TAG_LIST_OK = 8961;
    private static final int TAG_DELETE_OK = 8962;
    private static final int TAG_ERROR = -101;

    public OrderPresenter(OrderListView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_LIST_OK:
                view.showOrderList((ArrayList<OrderListInfo>) msg.obj);
                break;
            case TAG_DELETE_OK:
                // Nothing else happens on a successful delete; the order list is not reloaded
                // here.
                view.hideLoading();
                break;
            case TAG_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadOrderList(int page, int size) {
        OrderRepository.getOrderList(page, size, new Reply(TAG_LIST_OK, TAG_ERROR, "网络异常，请稍后重试"));
    }

    public void deleteOrder(Activity activity, final String oid) {
        // The delete request is sent only from the positive button. The negative button passes a
        // null listener, so it just closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("确定要删除该订单吗？")
                .setPositiveButton("删除", (dialog, which) -> OrderRepository.deleteOrder(oid, new Reply(TAG_DELETE_OK, TAG_ERROR, "网络异常，请稍后重试")))
                .setNegativeButton("取消", null)
                .show();
    }
}
