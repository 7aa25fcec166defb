/*
 * Holds a list of TeacherInfo summaries.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class TeacherListInfo {
    public ArrayList<TeacherInfo> list;
}
