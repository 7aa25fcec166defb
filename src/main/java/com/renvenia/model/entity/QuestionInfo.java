/*
 * Serializable session request; the answer room multiplies allTime by 1000 for its countdown.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class QuestionInfo implements Serializable {
    public String tid;
    public String teaName;
    public String teaIcon;
    public String cid;
    public long allTime;
}
