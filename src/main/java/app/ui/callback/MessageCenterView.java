/*
 * Callback contract for a message center screen that receives an int unread count, unread message
 * info, profile info and a hide-loading signal.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;

/**
 * MessageCenter-related screens.
 */
public interface MessageCenterView extends BaseView {

    void setUnreadCount(int count);

    void showUnreadMessage(UnreadMessageInfo models);

    void showProfile(ProfileInfo models);

    void hideLoading();
}
