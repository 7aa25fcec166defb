package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat SDK's answer base: error code (0 = done) and text. Never made here. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
