/*
 * Holds a banner's uri and cover strings, with no logic.
 */
package com.renvenia.model.entity;

public class BannerInfo {
    public String uri;
    public String cover;
}
