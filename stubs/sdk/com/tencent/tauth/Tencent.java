/*
 * Stand-in for the QQ SDK, for sharing (QQ pay is com.tencent.mobileqq.openpay): QQ is never
 * installed here, so the app's own "not installed" message shows and nothing is shared.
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
