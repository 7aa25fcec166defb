/*
 * Stand-in for the real-time voice/video room service (Agora RTC), which can't be reached from
 * here. joinChannel reports success to the handler at once and leaveChannel reports leaving; no
 * audio or video is sent or received.
 */
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {

    private final IRtcEngineEventHandler handler;
    private String channel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        channel = channelName;
        handler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            handler.onLeaveChannel();
        }
        return 0;
    }
}
