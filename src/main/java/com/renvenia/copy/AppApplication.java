/*
 * Application class that owns the lazily created WeChat API object for the whole app.
 */
package com.renvenia.copy;

import com.renvenia.unit.BaseAppApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppApplication extends BaseAppApplication {

    private static IWXAPI wxapi;

    public static IWXAPI getWXapi() {
        // The API object is created and registered with the app id from resources on the first
        // call, then reused. This needs the application instance to exist.
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(getInstance(), getInstance().getString(R.string.wx_app_id));
            wxapi.registerApp(getInstance().getString(R.string.wx_app_id));
        }
        return wxapi;
    }
}
