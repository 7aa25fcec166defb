/*
 * Serializable, nested part included, so it fits in an Intent; holds a cid and a canAnswer flag.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class ConsumeInfo implements Serializable {
    public AnswerLeastTime answerLeastTime;
    public String cid;

    public static class AnswerLeastTime implements Serializable {
        public boolean canAnswer;
    }
}
