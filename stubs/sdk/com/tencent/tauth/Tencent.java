/*
 * Stand-in for the QQ SDK (sharing and QQ pay): QQ is never installed here, so the app's own
 * "not installed" messages show and nothing is shared or paid.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }
}
