package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat SDK's shared web page: its address. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
