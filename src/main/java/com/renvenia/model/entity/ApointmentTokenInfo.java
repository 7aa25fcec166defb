package com.renvenia.model.entity;

import java.io.Serializable;

/** Room token data, handed whole to ApointmentRoomActivity. */
public class ApointmentTokenInfo implements Serializable {
    public String token;
    public String channel;
}
