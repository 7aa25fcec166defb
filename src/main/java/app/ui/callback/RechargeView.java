/*
 * Callback contract for a recharge screen that receives a recharge result, profile info, and a
 * dialog request given as a title and a url string.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.RechargeInfo;

/**
 * Recharge-related screens.
 */
public interface RechargeView extends BaseView {

    void showRechargeResult(RechargeInfo recharge);

    void showProfile(ProfileInfo profile);

    void showRechargeDialog(String title, String url);
}
