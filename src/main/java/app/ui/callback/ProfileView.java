/*
 * Callback contract through which a screen receives a single profile model.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ProfileInfo;

/**
 * Profile-related screens.
 */
public interface ProfileView extends BaseView {

    void showProfile(ProfileInfo models);
}
