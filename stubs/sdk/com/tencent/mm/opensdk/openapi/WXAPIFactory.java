package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's factory. The handle it makes answers that WeChat is not installed
 * (supported API 0, sendReq false), unless a test sets installed: then it reports API 570425345
 * and accepts requests, but nothing ever answers them, so no payment or sign-in completes.
 */
public class WXAPIFactory {

    public static boolean installed;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public int getWXAppSupportAPI() {
                return installed ? 570425345 : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return installed;
            }
        };
    }
}
