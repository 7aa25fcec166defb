/*
 * Callback contract for a screen that receives integral and identity lists, both typed as
 * KinShipIntegralInfo, plus a no-argument unbind signal.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.KinShipIntegralInfo;

import java.util.ArrayList;

/**
 * KinShipIntegral-related screens.
 */
public interface KinShipIntegralView extends BaseView {

    void showIntegralList(ArrayList<KinShipIntegralInfo> integrals);

    void showIdentityList(ArrayList<KinShipIntegralInfo> identities);

    void onUnbindDone();
}
