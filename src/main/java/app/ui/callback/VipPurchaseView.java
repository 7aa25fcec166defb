/*
 * Callback contract through which a screen receives a list of VIP purchase entries.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.VipPurchaseInfo;

import java.util.ArrayList;

public interface VipPurchaseView extends BaseView {

    void showVipPurchase(ArrayList<VipPurchaseInfo> models);
}
