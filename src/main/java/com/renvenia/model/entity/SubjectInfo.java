/*
 * A subject: its id and its name, both strings.
 */
package com.renvenia.model.entity;

public class SubjectInfo {
    public String sid;
    public String name;
}
