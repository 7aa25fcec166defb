/*
 * Callback contract through which a screen receives a single KinShipDetailInfo model.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.KinShipDetailInfo;

/**
 * KinShipDetail-related screens.
 */
public interface KinShipDetailView extends BaseView {

    void showKinShipDetail(KinShipDetailInfo model);
}
