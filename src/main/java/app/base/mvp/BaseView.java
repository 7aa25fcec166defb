package app.base.mvp;

/**
 * The contract every screen callback extends. showProgress/dismissProgress drive the spinner;
 * the other members are hooks that screens override as they need.
 */
public interface BaseView {

    void showProgress();

    void dismissProgress();

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void hideLoading2() {
    }

    default void showToast(String message) {
    }

    default void showError(String message) {
    }

    default void showMessage(String message) {
    }

    default void onEmpty() {
    }

    default void showLoadError() {
    }

    default void onReloadDone() {
    }

    default void onRequestEnd() {
    }
}
