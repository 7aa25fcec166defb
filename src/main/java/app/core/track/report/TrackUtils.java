package app.core.track.report;

import app.main.data.api.ApiClient;

/**
 * Reports a video event ("start") to the backend. Blocking: call it off the main thread.
 */
public class TrackUtils {

    public static void report(String vid, String event) {
        ApiClient.postSync("track/report", ApiClient.params("vid", vid, "event", event), Object.class);
    }
}
