/*
 * Fetches a list for a period and date through AppointmentApi.fetchList and shows it on
 * NewTimeSlotView. Each callback hands a tag and payload to the inherited sendMessage through a
 * static helper, and handleMessage shows either the list or the error text posted under -101.
 */
package app.presenter;

import android.os.Message;

import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.ui.callback.NewTimeSlotView;
import app.main.data.api.AppointmentApi;

import java.util.ArrayList;

public class ItemListPresenter extends BasePresenter<NewTimeSlotView> {

    public ItemListPresenter(NewTimeSlotView view) {
        attachView(view);
    }

    private static final int TAG_LIST_OK = 8449;
    private static final int TAG_LIST_ERROR = -101;

    /**
     * Each helper only forwards its tag and payload to sendMessage; the caller chooses the tag.
     */
    public static void sendListLoaded(ItemListPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendListError(ItemListPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendListFailed(ItemListPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Error and failure messages share -101 and reach the view's showError.
        switch (msg.what) {
            case TAG_LIST_OK:
                // Raw ArrayList cast, so the element type is whatever fetchList returned.
                ArrayList contents = (ArrayList) msg.obj;
                view.showNewTimeSlots(contents);
                break;
            case TAG_LIST_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    //加载课程列表
    public void loadList(String period, String date) {
        // period and date are passed through unchanged. Success posts TAG_LIST_OK, and both error
        // callbacks post -101 with a String.
        AppointmentApi.fetchList(period, date, new ApiCallback() {
            @Override
            public void onError(String error) {
                sendListError(ItemListPresenter.this, TAG_LIST_ERROR, error);
            }

            @Override
            public void onSuccess(Object object) {
                sendListLoaded(ItemListPresenter.this, TAG_LIST_OK, object);
            }

            @Override
            public void onFailure() {
                sendListFailed(ItemListPresenter.this, TAG_LIST_ERROR, "获取失败");
            }
        });
    }

}
