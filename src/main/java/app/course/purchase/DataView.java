package app.course.purchase;

/**
 * A screen that shows paged data loaded outside its presenter.
 */
public interface DataView {

    void showMessage(String message);

    void handleEvent(Object... args);

    void onLoadComplete();
}
