package com.mobile.auth.gatewayauth;

/**
 * Stand-in for Aliyun one-key login's result listener. With the stand-in helper only
 * onTokenFailed is ever called.
 */
public interface TokenResultListener {

    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
