/*
 * Callback contract through which a screen receives a list of banner entries.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.BannerInfo;

import java.util.ArrayList;

/**
 * Banner-related screens.
 */
public interface BannerListView extends BaseView {

    void showBanners(ArrayList<BannerInfo> models);
}
