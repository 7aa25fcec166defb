/*
 * One picked image's file path; Serializable, so lists of these fit in Intent extras.
 */
package com.renvenia.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
