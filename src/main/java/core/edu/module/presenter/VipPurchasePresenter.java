/*
 * Fetches one page of the user's VIP purchases from OrderRepository and delivers it to the view
 * through handleMessage. On an error the view first gets the error text and then
 * showVipPurchase(null), so the view must accept null as an empty page.
 */
package core.edu.module.presenter;

import android.os.Message;

import com.renvenia.model.entity.VipPurchaseInfo;

import java.util.ArrayList;

import app.edu.data.repository.OrderRepository;
import app.main.core.base.BasePresenter;
import app.ui.callback.VipPurchaseView;

/**
 * The VIP cards the user has bought, a page at a time; no answer shows as an empty page.
 */
public class VipPurchasePresenter extends BasePresenter<VipPurchaseView> {

    private static final int TAG_LIST_OK = 9217;
    private static final int TAG_ERROR = -101;

    public VipPurchasePresenter(VipPurchaseView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_LIST_OK:
                view.showVipPurchase((ArrayList<VipPurchaseInfo>) msg.obj);
                break;
            case TAG_ERROR:
                view.showError((String) msg.obj);
                view.showVipPurchase(null);
                break;
        }
    }

    public void loadPurchases(int page, int size) {
        // page and size go straight to the repository. The Reply is built with the success tag,
        // the error tag and a fixed network-error text.
        OrderRepository.getVipPurchases(page, size, new Reply(TAG_LIST_OK, TAG_ERROR, "网络异常，请稍后重试"));
    }
}
