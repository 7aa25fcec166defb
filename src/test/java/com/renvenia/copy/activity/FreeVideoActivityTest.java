/*
 * Checks the free video screen: its list of two videos, the texts of its first header, and its
 * Jzvd player at the top. The screen is started from a bare caller, and the checks begin once the
 * player has a data source. The first video waits in the player without playing. Tapping the
 * second row switches the player's source and sets it preparing. setUp reports an active Wi-Fi
 * connection before anything opens, and no user logs in for these tests.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import app.TestSupport;
import cn.jzvd.Jzvd;
import standin.BackendServer;

/**
 * Free videos: the list and its texts, and a tapped video playing in the top player.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeVideoActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // on Wi-Fi the player starts without asking about mobile data
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected TYPE_WIFI network the active one; it is set in setUp so it is in place
        // before the screen builds and the player checks the network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void freeVideosListAndPlay() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FreeVideoActivity.start(caller);
        FreeVideoActivity activity = Robolectric.buildActivity(FreeVideoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The player's data source is set once the list has loaded, so this wait also ensures the
        // adapter and header texts are filled.
        await(() -> activity.videoPlayer.jzDataSource != null);
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("名师讲解", ((TextView) activity.findViewById(R.id.tv_title_one)).getText().toString());
        assertEquals("一线名师\n精讲重难点", ((TextView) activity.findViewById(R.id.tv_desc_one)).getText().toString());
        // the first video waits in the player
        assertEquals(server.baseUrl() + "media/f1.mp4", activity.videoPlayer.jzDataSource.getCurrentUrl());
        // STATE_NORMAL shows the first video's source is set but playback has not started.
        assertEquals(Jzvd.STATE_NORMAL, activity.videoPlayer.state);

        // Lays out the recycler, so position 1 has a bound holder to tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        await(() -> (server.baseUrl() + "media/f2.mp4").equals(activity.videoPlayer.jzDataSource.getCurrentUrl()));
        // The same tap both swaps in the second video and starts it, reaching STATE_PREPARING
        // without a mobile-data prompt because the network is Wi-Fi.
        assertEquals(Jzvd.STATE_PREPARING, activity.videoPlayer.state);
    }
}
