/*
 * Callback contract through which a screen receives a single VIP info model.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.VipInfo;

/**
 * Vip-related screens.
 */
public interface VipView extends BaseView {

    void showVipInfo(VipInfo models);
}
