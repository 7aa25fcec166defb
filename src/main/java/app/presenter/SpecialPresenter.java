/*
 * loadSpecialList asks SubjectApi.getSpecialList for one page of the given size with a Reply.
 * handleMessage passes the list or the error text to the view by tag.
 */
package app.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.main.core.base.BasePresenter;
import app.main.data.api.SubjectApi;
import app.ui.callback.SpecialListView;

/**
 * Loads the special courses page by page.
 */
public class SpecialPresenter extends BasePresenter<SpecialListView> {

    private static final int TAG_LIST_OK = 8705;
    private static final int TAG_LIST_ERROR = -101;

    public SpecialPresenter(SpecialListView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_LIST_OK:
                // Passed on as a raw ArrayList; SubjectApi.getSpecialList has its elements parsed
                // as SpecialListInfo.
                view.showSpecialList((ArrayList) msg.obj);
                break;
            case TAG_LIST_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadSpecialList(int page, int size) {
        SubjectApi.getSpecialList(page, size, new Reply(TAG_LIST_OK, TAG_LIST_ERROR, "获取专题课失败"));
    }
}
