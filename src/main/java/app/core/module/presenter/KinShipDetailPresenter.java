package app.core.module.presenter;

import android.os.Message;

import com.renvenia.model.entity.KinShipDetailInfo;

import app.core.data.manager.InviteRepository;
import app.main.core.base.BasePresenter;
import app.ui.callback.KinShipDetailView;

/**
 * One page of a binding's history. loadDetail blocks, so callers run it on a worker thread; the
 * page (null on failure) reaches the view on the main thread.
 */
public class KinShipDetailPresenter extends BasePresenter<KinShipDetailView> {

    public KinShipDetailPresenter(KinShipDetailView view) {
        attachView(view);
    }

    private static final int TAG_DETAIL_LOAD_DONE = 7169;

    public void loadDetail(String id, String type, int page, int pageSize) {
        KinShipDetailInfo info = InviteRepository.getKinShipDetail(id, type, page, pageSize);
        sendMessage(TAG_DETAIL_LOAD_DONE, info);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == TAG_DETAIL_LOAD_DONE) {
            view.showKinShipDetail((KinShipDetailInfo) msg.obj);
        }
    }
}
