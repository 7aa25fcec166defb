package app.edu.im.sdk.manager;

import io.agora.rtm.RtmClient;

import app.util.NetworkUtils;

/**
 * Holds the app's one RTM (real-time signalling) client: whether the user and a teacher are
 * online, and logout.
 */
public class ImManager {

    private static ImManager instance;

    private RtmClient client;

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    public synchronized RtmClient getClient() {
        if (client == null) {
            client = RtmClient.createInstance(NetworkUtils.getContext(), "", null);
        }
        return client;
    }
}
