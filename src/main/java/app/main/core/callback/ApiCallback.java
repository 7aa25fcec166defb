package app.main.core.callback;

/**
 * Answer of a server call: onSuccess with the data, onError with the server's message,
 * onFailure when no usable answer came; onComplete after either.
 */
public abstract class ApiCallback {

    public abstract void onSuccess(Object object);

    public void onError(String error) {
    }

    public void onFailure() {
    }

    public void onComplete() {
    }
}
