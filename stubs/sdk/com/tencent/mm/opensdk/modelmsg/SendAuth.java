package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's sign-in request (never answered here). */
public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
