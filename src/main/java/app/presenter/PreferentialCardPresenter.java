/*
 * loadPreferentialCard passes an anonymous ApiCallback that maps each outcome itself. A parsed
 * answer and a failure both go out as TAG_CARD_OK, the failure with null, and only an error with
 * server text goes out as TAG_CARD_ERROR. handleMessage hands the card info, or that null, to the
 * view, and the error text to showError.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.PreferentialCardInfo;

import app.edu.data.repository.OrderRepository;
import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.ui.callback.PreferentialCardView;

/**
 * The VIP card centre: the cards on sale and the user's VIP state.
 */
public class PreferentialCardPresenter extends BasePresenter<PreferentialCardView> {

    private static final int TAG_CARD_OK = 8801;
    private static final int TAG_CARD_ERROR = -101;

    public PreferentialCardPresenter(PreferentialCardView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_CARD_OK:
                // null when no answer came: the screen shows its no-data state
                view.showPreferentialCard((PreferentialCardInfo) msg.obj);
                break;
            case TAG_CARD_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadPreferentialCard() {
        OrderRepository.getPreferentialCard(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                sendMessage(TAG_CARD_OK, object);
            }

            @Override
            public void onError(String error) {
                sendMessage(TAG_CARD_ERROR, error);
            }

            @Override
            public void onFailure() {
                // A failure sends null under the success tag rather than an error text, so
                // showError is never called for it.
                sendMessage(TAG_CARD_OK, null);
            }
        });
    }
}
