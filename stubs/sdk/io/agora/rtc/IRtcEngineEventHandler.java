/*
 * Stand-in for the event handler of the real-time room service (Agora RTC); see RtcEngine.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel() {
    }
}
