/*
 * What to play: a type, the URL, a title and a cover.
 */
package com.renvenia.model.entity;

public class VideoPlayInfo {
    public String type;
    public String url;
    public String title;
    public String cover;
}
