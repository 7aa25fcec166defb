/*
 * Callback contract for a home screen that receives subject and banner lists separately, plus an
 * error message string.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.BannerInfo;
import com.renvenia.model.entity.SubjectInfo;

import java.util.ArrayList;

/**
 * Home-related screens.
 */
public interface HomeView extends BaseView {

    void showSubjects(ArrayList<SubjectInfo> models);

    void showBanners(ArrayList<BannerInfo> models);

    void showError(String message);
}
