/*
 * Callback contract for a share screen that receives force-show info, an Android Bitmap, a
 * visibility flag and an int progress value. It also gets no-argument signals when sharing starts,
 * ends and is dismissed.
 */
package app.ui.callback;

import android.graphics.Bitmap;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ForceShowInfo;

/**
 * Share-related screens.
 */
public interface ShareView extends BaseView {

    void showForceShow(ForceShowInfo models);

    void showBitmap(Bitmap bitmap);

    void setShareVisible(boolean visible);

    void setProgress(int progress);

    void onShareStart();

    void onShareEnd();

    void onShareDismiss();
}
