/*
 * Wraps a single file string behind a getter and a setter.
 */
package com.renvenia.model.entity;

public class FileInfo {
    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
