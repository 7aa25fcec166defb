package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat SDK's request base: a request carries only its transaction id. */
public abstract class BaseReq {
    public String transaction;
}
