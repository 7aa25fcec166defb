/*
 * Callback contract for a screen that receives either preferential card info or an error message.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.PreferentialCardInfo;

public interface PreferentialCardView extends BaseView {

    void showPreferentialCard(PreferentialCardInfo models);

    void showError(String message);
}
