package app.main.data.api;

import static org.junit.Assert.assertEquals;

import com.renvenia.model.entity.TeacherListInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.TestSupport;
import standin.BackendServer;

/**
 * The teachers to book, filtered by subject and by time, from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherListTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void teachersBySubjectAndTime() {
        // 10:00 in the morning: only 李老师 (102) is free then
        TeacherListInfo atTen = teachers("", "10:00");
        assertEquals(1, atTen.list.size());
        assertEquals("102", atTen.list.get(0).tid);
        assertEquals("1", atTen.list.get(0).status);

        // 数学 (sid 2), any morning clock: only 王老师 (101)
        TeacherListInfo maths = teachers("2", "");
        assertEquals(1, maths.list.size());
        assertEquals("王老师", maths.list.get(0).title);
    }

    private static TeacherListInfo teachers(String sid, String clocks) {
        TestSupport.Answer answer = new TestSupport.Answer();
        AppointmentApi.getTeachers(sid, "2030-01-01", "1", clocks, "", "time", answer);
        TestSupport.await(() -> answer.done);
        return (TeacherListInfo) answer.data;
    }
}
