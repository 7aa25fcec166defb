package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.TestSupport.await;

import com.renvenia.model.entity.ApointmentNewTimeInfo;
import com.renvenia.model.entity.BannerInfo;
import com.renvenia.model.entity.CoursePageDataInfo;
import com.renvenia.model.entity.SubjectInfo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;

import app.TestSupport;
import app.TestSupport.Answer;
import app.data.LiveApi;
import app.edu.data.repository.OrderRepository;
import app.main.data.api.ApiClient;
import app.ui.callback.CoursePageView;
import app.ui.callback.HomeView;
import app.ui.callback.NewTimeSlotView;
import standin.BackendServer;

/**
 * The first commit's presenters and the data layer against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterDataTest {

    private BackendServer server;
    private final TestView view = new TestView();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void coursesPage() {
        new CoursePagePresenter(view).loadCourses();
        await(() -> view.coursePage != null);
        assertEquals("数学同步课", view.coursePage.course.get(0).title);
        assertEquals("Unit 2 Colours", view.coursePage.course.get(1).list.get(1).title);
    }

    @Test
    public void answerSubjectsAndBanners() {
        QuestionPresenter presenter = new QuestionPresenter(view);
        presenter.loadAnswers();
        presenter.loadItems();
        await(() -> view.subjects != null && view.banners != null);
        assertEquals(9, view.subjects.size());
        assertEquals("英语", view.subjects.get(2).name);
        assertTrue(view.banners.get(0).cover.startsWith(server.baseUrl()));
    }

    @Test
    public void freeTimeSlots() {
        new ItemListPresenter(view).loadList("1", "2030-01-01");
        await(() -> view.slots != null);
        assertEquals(4, view.slots.size());
        assertEquals("09:00", view.slots.get(1).clock);
        assertTrue(view.slots.get(1).state);
        assertFalse(view.slots.get(3).state);
    }

    @Test
    public void serverErrorReachesTheView() throws Exception {
        TestSupport.login(server, "13800000001");
        // a new server knows no session: the token is refused
        server.stop();
        server = new BackendServer().start(0);
        ApiClient.setBaseUrl(server.baseUrl());
        new CoursePagePresenter(view).loadCourses();
        await(() -> view.warning != null);
        assertEquals("登录已失效，请重新登录", view.warning);
    }

    @Test
    public void serverUnreachable() {
        server.stop();
        new QuestionPresenter(view).loadAnswers();
        await(() -> view.error != null);
        assertEquals("获取科目失败", view.error);
    }

    @Test
    public void orderIsPendingUntilPaid() {
        TestSupport.login(server, "13800000002");
        Answer created = new Answer();
        LiveApi.createOrder("1", "vip", null, "98", created);
        await(() -> created.done);
        String orderId = (String) created.data;

        Answer pending = new Answer();
        OrderRepository.queryOrder(orderId, pending);
        await(() -> pending.done);
        assertTrue((String) pending.data, ((String) pending.data).contains("\"8020002\""));

        server.markPaid(orderId);
        Answer paid = new Answer();
        OrderRepository.queryOrder(orderId, paid);
        await(() -> paid.done);
        assertTrue((String) paid.data, ((String) paid.data).contains("\"2000000\""));
    }

    static class TestView implements CoursePageView, HomeView, NewTimeSlotView {
        CoursePageDataInfo coursePage;
        ArrayList<SubjectInfo> subjects;
        ArrayList<BannerInfo> banners;
        ArrayList<ApointmentNewTimeInfo> slots;
        String warning;
        String error;

        @Override
        public void showCoursePage(CoursePageDataInfo courses) {
            coursePage = courses;
        }

        @Override
        public void showSubjects(ArrayList<SubjectInfo> models) {
            subjects = models;
        }

        @Override
        public void showBanners(ArrayList<BannerInfo> models) {
            banners = models;
        }

        @Override
        public void showNewTimeSlots(ArrayList<ApointmentNewTimeInfo> models) {
            slots = models;
        }

        @Override
        public void showWarning(String warning) {
            this.warning = warning;
        }

        @Override
        public void showError(String message) {
            error = message;
        }

        @Override
        public void showTip(String tip) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void dismissProgress() {
        }
    }
}
