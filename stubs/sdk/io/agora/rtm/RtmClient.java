package io.agora.rtm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Agora RTM's client (real-time signalling). There is no signalling server here:
 * login and logout succeed, and queryPeersOnlineStatus reports every asked peer online, so the
 * backend's teacher status decides whether a call can start. Callbacks (which may be null) run
 * at once on the calling thread.
 */
public class RtmClient {

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient();
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void logout(ResultCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        Map<String, Boolean> status = new HashMap<>();
        for (String peerId : peerIds) {
            status.put(peerId, true);
        }
        if (callback != null) {
            callback.onSuccess(status);
        }
    }
}
