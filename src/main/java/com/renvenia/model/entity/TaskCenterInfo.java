/*
 * One task-centre entry: display texts, a target uri, progress counts as strings and a done flag.
 */
package com.renvenia.model.entity;

public class TaskCenterInfo {
    public String icon;
    public String title;
    public String desc;
    public String btnText;
    public String uri;
    public String totalNum;
    public String finishNum;
    public boolean isFinish;
}
