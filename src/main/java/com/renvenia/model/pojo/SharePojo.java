/*
 * Serializable share payload filled through setters; only title, URL, description and image have
 * getters, so id, the second description and the source can be set but not read back through this
 * class.
 */
package com.renvenia.model.pojo;

import java.io.Serializable;

/** Share content handed to ShareActivity. */
public class SharePojo implements Serializable {
    private String shareId;
    private String shareTitle;
    private String shareUrl;
    private String shareDes;
    /**
     * A second description kept apart from shareDes; it has a setter only.
     */
    private String shareDesForWeibo;
    private String shareFrom;
    /**
     * Held as a String, so the payload stays Serializable.
     */
    private String shareBmp;

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareDes() {
        return shareDes;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public void setShareDesForWeibo(String shareDesForWeibo) {
        this.shareDesForWeibo = shareDesForWeibo;
    }

    public void setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
    }

    public String getShareBmp() {
        return shareBmp;
    }

    public void setShareBmp(String shareBmp) {
        this.shareBmp = shareBmp;
    }
}
