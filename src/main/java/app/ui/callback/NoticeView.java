/*
 * Callback contract for a notice screen that receives force-show or new-user info. It also takes
 * no-argument signals for an empty notice, for the notice being shown and closed, and for hiding
 * it.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.model.entity.UserNewnInfo;

/**
 * Notice-related screens.
 */
public interface NoticeView extends BaseView {

    void showForceShow(ForceShowInfo models);

    void showNewUser(UserNewnInfo models);

    void showEmptyNotice();

    void onNoticeShown();

    void onNoticeClosed();

    void hideNotice();
}
