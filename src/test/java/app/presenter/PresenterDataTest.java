/*
 * Runs the course and question presenters and the order data layer against a BackendServer,
 * recording in TestView what reaches the view. Failures are produced either by swapping in a new
 * server that has no session or by stopping the server outright. The order test creates an order
 * through LiveApi and polls its status before and after markPaid.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.TestSupport.await;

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
        TestSupport.stop(server);
    }

    @Test
    public void serverErrorReachesTheView() throws Exception {
        TestSupport.login(server, "13800000001");
        // a new server knows no session: the token is refused
        server.stop();
        // The new server is pointed at through ApiClient while the old token is kept, so
        // loadCourses gets the login-expired warning.
        server = new BackendServer().start(0);
        ApiClient.setBaseUrl(server.baseUrl());
        new CoursePagePresenter(view).loadCourses();
        await(() -> view.warning != null);
        assertEquals("登录已失效，请重新登录", view.warning);
    }

    @Test
    public void serverUnreachable() {
        // With nothing listening, loadAnswers reports the subject-load failure through showError,
        // not showWarning.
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
        // Before markPaid the query holds "8020002", and after it "2000000"; the data string
        // doubles as the assert message, so a failure prints it.
        assertTrue((String) pending.data, ((String) pending.data).contains("\"8020002\""));

        server.markPaid(orderId);
        Answer paid = new Answer();
        OrderRepository.queryOrder(orderId, paid);
        await(() -> paid.done);
        assertTrue((String) paid.data, ((String) paid.data).contains("\"2000000\""));
    }

    /**
     * Only showWarning and showError record anything; the tests poll those two fields, which stay
     * null until a presenter reports.
     */
    static class TestView implements CoursePageView, HomeView {
        String warning;
        String error;

        @Override
        public void showCoursePage(CoursePageDataInfo courses) {
        }

        @Override
        public void showSubjects(ArrayList<SubjectInfo> models) {
        }

        @Override
        public void showBanners(ArrayList<BannerInfo> models) {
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
