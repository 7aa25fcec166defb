/*
 * Checks the video catalogue screens of a package against a backend server started for each test,
 * with a user logged in. Each test opens a screen the way the app does: a caller activity runs the
 * screen's start helper, and Robolectric builds the screen from the intent that helper recorded.
 * The test then polls with await until background loads reach the screen's list fields. Paging
 * tests scroll the recycler far past its end to bring in the next page. Action tests tap a row
 * control, pick a named entry from the dialog that appears, and check either the started intent or
 * the row's web player.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.TestSupport;
import standin.BackendServer;

/**
 * A bought package's video catalogue: opened from the package, paged, its comment action opening
 * the video's comments; and the web-player catalogue playing a chosen video in its row.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCatalogueActivityTest {

    /**
     * Backend for the current test; it is started fresh in setUp and stopped in tearDown, so no
     * orders or comments carry over between tests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Logs in as a fixed user number before any screen is opened or any order call is made.
        TestSupport.login(server, "13800000061");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Taps the action of that name in the dialog on screen. */
    private static void tapAction(String name) {
        // Waits until a dialog is showing, since the tap that opens it may post the dialog later;
        // without the wait, getLatestDialog could still be null here.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's actions are read as the direct TextView children of the first child of its
        // content frame; a child that isn't a TextView would throw a ClassCastException in the
        // loop below.
        ViewGroup actions = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Every child whose text equals the name is tapped, so duplicate names are each tapped,
        // and an unknown name taps nothing without failing.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (name.equals(((TextView) actions.getChildAt(i)).getText().toString())) {
                tap(actions.getChildAt(i));
            }
        }
        // Runs the main-looper tasks the tap posted, such as starting the next activity, before
        // the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens either catalogue screen from the intent its start helper records, so the extras match
     * what the app passes. Any class other than CourseWebviewActivity goes through
     * CourseCatalogueActivity.start, so the cast to T only holds for the two catalogue classes.
     */
    private static <T extends Activity> T openCatalogue(Class<T> screen, String kid) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        if (screen == CourseWebviewActivity.class) {
            CourseWebviewActivity.start(caller, kid);
        } else {
            CourseCatalogueActivity.start(caller, kid);
        }
        return Robolectric.buildActivity(screen, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aBoughtPackagesCataloguePages() {
        // Pays for k2 first, so the detail screen shows its buy button as bought, and tapping it
        // opens the catalogue instead of the buy popup.
        KnowledgeDetailActivityTest.buy(server, "k2");
        KnowledgeDetailActivity detail = KnowledgeDetailActivityTest.open("k2", 55);
        await(() -> "已购买".equals(((TextView) detail.findViewById(R.id.btn_buy)).getText().toString()));
        tap(detail.findViewById(R.id.btn_buy));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        CourseCatalogueActivity activity = Robolectric.buildActivity(CourseCatalogueActivity.class, intent).setup().get();
        // The first page holds 50 videos; scrolling far past the end asks for page 2, which brings
        // the remaining 5 and makes 55.
        await(() -> activity.videos.size() == 50);
        activity.courseRecycler.scrollBy(0, 1000000);
        await(() -> activity.videos.size() == 55);
        assertEquals("第55讲", activity.videos.get(54).title);
    }

    @Test
    public void aReloadWhileAPageIsOnItsWaySkipsNoPage() {
        KnowledgeDetailActivityTest.buy(server, "k2");
        CourseCatalogueActivity activity = openCatalogue(CourseCatalogueActivity.class, "k2");
        await(() -> activity.videos.size() == 50);
        activity.courseRecycler.scrollBy(0, 1000000);
        TestSupport.awaitWorkers();
        // page 2 is on its way when a pull to refresh reloads the list
        activity.loadData("load_all");
        // After the reload the list must be back to exactly the first 50 and no longer loading; a
        // late page 2 appended here would show up as extra or repeated entries.
        await(() -> activity.videos.size() == 50 && !activity.loading);
        // Scrolls back up and then down again, so the end-of-list trigger fires afresh for page 2.
        activity.courseRecycler.scrollBy(0, -1000000);
        activity.courseRecycler.scrollBy(0, 1000000);
        await(() -> activity.videos.size() == 55);
        // Index 50 is the 51st video, so it must follow straight after the first page; this proves
        // the reload neither skipped nor repeated a page.
        assertEquals("第51讲", activity.videos.get(50).title);
    }

    @Test
    public void theCommentActionOpensTheVideosComments() {
        CourseCatalogueActivity activity = openCatalogue(CourseCatalogueActivity.class, "k1");
        await(() -> activity.videos.size() == 3);
        // Advances the main clock so the recycler lays out its rows;
        // findViewHolderForAdapterPosition returns null until row 0 is bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(activity.courseRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_comment_video));
        tapAction("评论");
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen receives the id of k1's first video as EXTRA_VID.
        assertEquals("k1v1", comments.getStringExtra("EXTRA_VID"));
    }

    @Test
    public void theWebCataloguePlaysAChosenVideoInItsRow() {
        CourseWebviewActivity activity = openCatalogue(CourseWebviewActivity.class, "k1");
        await(() -> activity.videoList.size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = activity.courseRecycler.findViewHolderForAdapterPosition(0).itemView;
        tap(row.findViewById(R.id.iv_video_play));
        tapAction("播放");
        // Reads the WebView inside row 0 itself, because the video is expected to play in its row
        // and not on a separate screen.
        WebView player = activity.courseRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.web_video);
        // The URL is the k1v1 media file on the test server.
        assertEquals(server.baseUrl() + "media/k1v1.mp4", shadowOf(player).getLastLoadedUrl());
        // an unbought course offers no play
        RecyclerView.ViewHolder locked = activity.courseRecycler.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, locked.itemView.findViewById(R.id.iv_video_play).getVisibility());
    }
}
