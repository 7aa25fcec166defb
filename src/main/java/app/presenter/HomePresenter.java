/*
 * Loads a list of strings through AppointmentApi.getSubjects and shows it on StringListView. Each
 * callback hands a tag to the inherited sendMessage through a static helper. handleMessage then
 * shows the list, or, for the shared -101 tag, ends the progress and shows the error text.
 */
package app.presenter;

import android.os.Message;

import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.ui.callback.StringListView;
import app.main.data.api.AppointmentApi;

import java.util.ArrayList;

public class HomePresenter extends BasePresenter<StringListView> {

    public HomePresenter(StringListView view) {
        attachView(view);
    }

    private static final int TAG_DATA_OK = 33025;
    private static final int TAG_DATA_ERROR = -101;

    /**
     * Each of the three helpers only forwards its tag and payload to sendMessage.
     */
    public static void sendDataOk(HomePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendDataError(HomePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendDataFailed(HomePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_DATA_OK:
                // Unchecked cast: the response must be a list of Strings for showStringList.
                ArrayList<String> contents = (ArrayList<String>) msg.obj;
                view.showStringList(contents);
                break;
            case TAG_DATA_ERROR:
                view.dismissProgress();
                view.showError((String) msg.obj);
                break;
        }
    }

    //加载数据
    public void loadData() {
        // Progress is shown before the request; errors post -101, which hides it again.
        view.showProgress();
        // onError posts the server text and onFailure posts a fixed message, both under -101.
        AppointmentApi.getSubjects(new ApiCallback() {
            @Override
            public void onError(String error) {
                sendDataError(HomePresenter.this, TAG_DATA_ERROR, error);
            }

            @Override
            public void onSuccess(Object object) {
                sendDataOk(HomePresenter.this, TAG_DATA_OK, object);
            }

            @Override
            public void onFailure() {
                sendDataFailed(HomePresenter.this, TAG_DATA_ERROR, "获取失败");
            }
        });
    }

}
