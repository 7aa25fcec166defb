/*
 * Shows VIP details on VipView: handleMessage casts the payload of a TAG_LOAD_VIP_INFO_OK message
 * to VipInfo and passes it to showVipInfo.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.VipInfo;

import app.main.core.base.BasePresenter;
import app.ui.callback.VipView;

public class VipPresenter extends BasePresenter<VipView> {

    public VipPresenter(VipView view) {
        attachView(view);
    }

    private static final int TAG_LOAD_VIP_INFO_OK = 8484;


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_LOAD_VIP_INFO_OK:
                VipInfo info = (VipInfo) msg.obj;
                view.showVipInfo(info);
        }
    }


}
