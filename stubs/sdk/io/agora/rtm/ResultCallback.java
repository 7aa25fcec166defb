package io.agora.rtm;

/** Stand-in for Agora RTM's answer to a request: success with a value, or failure. */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
