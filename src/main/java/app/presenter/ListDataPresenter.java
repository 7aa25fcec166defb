/*
 * Loads the banner list through SubjectApi and hands it to BannerListView by posting it under
 * TAG_BANNER_LOAD_OK.
 */
package app.presenter;

import android.os.Message;

import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.main.data.api.SubjectApi;
import app.ui.callback.BannerListView;

import java.util.ArrayList;

public class ListDataPresenter extends BasePresenter<BannerListView> {

    public ListDataPresenter(BannerListView view) {
        attachView(view);
    }

    private static final int TAG_BANNER_LOAD_OK = 4355;


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_BANNER_LOAD_OK:
                view.showBanners((ArrayList) msg.obj);
                break;
        }
    }

    //加载banner
    public void loadBanners() {
        // Only onSuccess is overridden here, so this presenter posts a message only when the load
        // succeeds.
        SubjectApi.getBannerList(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                sendMessage(TAG_BANNER_LOAD_OK, object);
            }
        });
    }
}
