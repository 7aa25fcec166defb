/*
 * Opens the main home screen as a newly signed-in user and runs through its four tabs against a
 * local BackendServer. In setUp, the server is started, openHome signs in, saves grade "3" and
 * starts MainContentActivity through a host activity, and the tab fragments are reached through
 * the tagged MainContentFragment. Tests switch tabs with tapTab, wait for loads with await, reach
 * rows with row() and read launched screens with started(). Each started() call consumes one
 * intent, so successive taps are checked in the order they happen.
 */
package app.lesson.list;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.ApointmentByTeacherActivity;
import com.renvenia.copy.activity.ApointmentByTimeActivity;
import com.renvenia.copy.activity.LessonDetailActivity;
import com.renvenia.copy.activity.MainContentActivity;
import com.renvenia.copy.activity.MyNewCourseActivity;
import com.renvenia.copy.activity.ReChargeActivity;
import com.renvenia.copy.activity.SpecialDetailActivity;
import com.renvenia.copy.activity.TeacherDetailActivity;
import com.renvenia.unit.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.TestSupport;
import app.edu.data.user.UserManager;
import app.edu.main.fragment.TeacherListFragment;
import standin.BackendServer;

/**
 * The home's four tabs, each loading from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private BackendServer server;
    private MainContentActivity home;
    private MainPageFragment page;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        home = openHome(server, "13800000111");
        // The home content fragment is found by its tag, and its mainPageFragment field gives
        // access to each tab's fragment.
        page = ((MainContentFragment) home.getSupportFragmentManager().findFragmentByTag("main_fragment_tag")).mainPageFragment;
    }

    /** Signs in, picks a grade as a new user does, and opens the home as the login screens do. */
    public static MainContentActivity openHome(BackendServer server, String phone) {
        TestSupport.login(server, phone);
        TestSupport.Answer grade = new TestSupport.Answer();
        // saveGrade answers asynchronously, so waiting for grade.done ensures the grade is saved
        // before the home screen is built.
        UserManager.getInstance().saveGrade("3", "", null, grade);
        await(() -> grade.done);
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        MainContentActivity.start(login);
        return Robolectric.buildActivity(MainContentActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Taps the tab with the title; a pull header starts its load 600 ms after. */
    static void tapTab(ViewGroup indicator, String title) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View tab = indicator.getChildAt(i);
            // Tabs are matched by their exact title, and children that are not TextViews are
            // skipped.
            if (tab instanceof TextView && title.contentEquals(((TextView) tab).getText())) {
                tap(tab);
                // Idling for 1000 ms covers the 600 ms delay before the pull header starts its
                // load.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    static View row(RecyclerView list, int position) {
        // Scrolling brings the position into the layout, and the 100 ms idle lets RecyclerView
        // create its holder, which would otherwise be null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent started(Activity activity) {
        // The test waits with peek, which does not consume the intent, then takes it with get, so
        // the next started() call sees the next launch.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void answerTabShowsSubjectsTeachersAndBanners() {
        AnswerTabFragment answer = page.answerFragment;
        // The test waits for both the data flag and all five banners before reading the pager.
        await(() -> answer.dataLoaded && answer.banners.size() == 5);
        assertEquals(9, answer.pagerAdapter.getCount());
        assertEquals("语文", answer.pagerAdapter.getPageTitle(0));
        TeacherListFragment chinese = (TeacherListFragment) answer.pagerAdapter.getItem(0);
        // The Chinese page has no teachers, so its empty view appears.
        await(() -> chinese.noDataView.getVisibility() == View.VISIBLE);

        tapTab(answer.tabIndicator, "数学");
        TeacherListFragment maths = (TeacherListFragment) answer.pagerAdapter.getItem(1);
        // The maths page lists one teacher, and tapping that row opens the teacher detail with tid
        // 101.
        await(() -> maths.teachers.size() == 1);
        RecyclerView list = maths.getView().findViewById(R.id.recycle_view);
        assertEquals("王老师", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        tap(row(list, 0));
        Intent teacher = started(home);
        assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("101", teacher.getStringExtra("extra_tid"));

        // the first banner is a web page, its image served by the backend
        ViewGroup bannerPager = (ViewGroup) answer.banner.getChildAt(0);
        await(() -> ((ImageView) bannerPager.getChildAt(0)).getDrawable() != null);
        tap(bannerPager.getChildAt(0));
        Intent web = started(home);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void appointmentTabEntriesOpenTheirScreens() {
        tapTab(page.tabIndicator, "约课");
        AppointmentTabFragment tab = page.appointmentFragment;
        await(() -> tab.banners.size() == 5);
        // the new user's free half hour
        await(() -> "30".contentEquals(tab.allTimeText.getText()));
        int[] entries = {R.id.rl_by_teacher, R.id.rl_by_time, R.id.ll_apointment, R.id.ll_go_to_recharge};
        Class<?>[] screens = {ApointmentByTeacherActivity.class, ApointmentByTimeActivity.class, MyNewCourseActivity.class, ReChargeActivity.class};
        // The entries and screens arrays are paired by index, and each started() call consumes one
        // intent so every tap is checked on its own.
        for (int i = 0; i < entries.length; i++) {
            tap(tab.getView().findViewById(entries[i]));
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }
    }

    @Test
    public void specialListOpensItsDetailWithTeacherAndComments() {
        tapTab(page.tabIndicator, "专题课");
        SpecialFragment special = page.specialFragment;
        await(() -> special.specialList.size() == 2);
        assertEquals("分数应用题精讲", special.specialList.get(0).title);
        tap(row(special.recyclerView, 0));
        Intent intent = started(home);
        // The first special course opens its detail with speId "s1".
        assertEquals("s1", intent.getStringExtra("speId"));

        SpecialDetailActivity detail = Robolectric.buildActivity(SpecialDetailActivity.class, intent).setup().get();
        // The detail and its two comments load separately, so the test waits for both.
        await(() -> detail.detail != null && detail.comments.size() == 2);
        assertEquals("王老师", detail.teacherName.getText().toString());
        assertEquals("讲得很清楚，一下就懂了", detail.comments.get(0).content);
        tap(detail.findViewById(R.id.ll_teacher_detail));
        Intent teacher = started(detail);
        assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("101", teacher.getStringExtra("extra_tid"));

        // a refresh that fails stops its header, so the list can be pulled again
        server.stop();
        // With the server stopped, the refresh fails, and after its start delay the header must
        // stop refreshing.
        special.startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !special.header.isRefreshing());
    }

    @Test
    public void lightCoursesOpenALessonDetail() {
        tapTab(page.tabIndicator, "轻课");
        HomeClassFragment light = page.lightFragment;
        await(() -> light.loaded);
        assertEquals("数学同步课", light.courses.get(0).title);
        assertEquals("同步课", light.leftEnter.getText().toString());
        // The row at position 1 opens the lesson detail with mId 201.
        tap(row(light.recyclerView, 1));
        Intent intent = started(home);
        assertEquals(LessonDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("201", intent.getStringExtra("mId"));

        // every listed course opens its detail
        tap(row(light.recyclerView, 4));
        // The row at position 4 opens mId 302, and that detail builds its fragments once it has
        // loaded.
        intent = started(home);
        assertEquals("302", intent.getStringExtra("mId"));
        LessonDetailActivity detail = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
        await(() -> !detail.fragments.isEmpty());
    }
}
