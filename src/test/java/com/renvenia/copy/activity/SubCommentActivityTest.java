/*
 * Checks SubCommentActivity's paging. The screen is started with the comment whose replies it
 * shows and loads a first page. A second page fails while ApiClient points at an unreachable
 * address, and that page then loads on a later scroll once the address is restored. The parent
 * comment is built in memory and passed to start, and the final count confirms it heads the list
 * exactly once after both pages.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.KnowledgeCommentListInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.TestSupport;
import app.main.data.api.ApiClient;
import standin.BackendServer;

/**
 * Replies to a knowledge package comment: the comment heads the list once, and the replies page.
 */
@RunWith(RobolectricTestRunner.class)
public class SubCommentActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13800000021");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void repliesPageWithoutRepeatingTheComment() {
        // Only the fields the head row shows are filled. The id matches the one passed to start,
        // which is how the head is counted later.
        KnowledgeCommentListInfo main = new KnowledgeCommentListInfo();
        main.id = "kc1";
        main.user_info = new KnowledgeCommentListInfo.User();
        main.user_info.uid = "9001";
        main.user_info.name = "小明妈妈";
        main.content = "讲得很清楚，孩子爱听";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SubCommentActivity.start(caller, "kc1", main, "1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SubCommentActivity activity = Robolectric.buildActivity(SubCommentActivity.class, intent).setup().get();
        // the pull header starts the load after its 600 ms animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 21 entries: the head comment plus a first page of 20 replies.
        await(() -> activity.comments.size() == 21);
        assertEquals("kc1", activity.comments.get(0).id);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.recycle_sub_comment);
        // the next page fails (the network drops): a later scroll asks for it again
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        // A large scroll reaches the end of the list, which asks for the next page.
        list.scrollBy(0, 100000);
        await(() -> "获取评论失败".equals(ShadowToast.getTextOfLatestToast()));
        // Points the API back at the test server for the retry.
        ApiClient.setBaseUrl(server.baseUrl());
        list.scrollBy(0, -200);
        // Scrolling up a little and then down to the end again gives the list a new end-reach, so
        // it asks for the failed page once more.
        list.scrollBy(0, 100000);
        // 26 = 1 head + 20 + 5, so the retried page brings the last five replies and index 25
        // holds the 25th.
        await(() -> activity.comments.size() == 26);
        assertEquals("第25条回复", activity.comments.get(25).content);
        // Counts the entries carrying the head's id; exactly one means the retried page did not
        // add the comment again.
        int heads = 0;
        for (KnowledgeCommentListInfo comment : activity.comments) {
            heads += "kc1".equals(comment.id) ? 1 : 0;
        }
        assertEquals(1, heads);
    }
}
