package com.tencent.mobileqq.openpay.data.pay;

/** Stand-in for the QQ wallet SDK's pay request: the signed order fields, carried as given. */
public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
}
