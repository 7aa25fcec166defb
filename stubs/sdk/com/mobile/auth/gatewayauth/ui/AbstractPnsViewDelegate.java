package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/**
 * Stand-in for Aliyun one-key login's delegate of a custom view on the auth page. The stand-in's
 * auth page never opens, so onViewCreated is never called and findViewById finds nothing.
 */
public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return null;
    }
}
