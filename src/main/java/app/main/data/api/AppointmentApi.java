package app.main.data.api;

import com.google.gson.reflect.TypeToken;
import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.ApointmentHistoryInfo;
import com.renvenia.model.entity.ApointmentNewTimeInfo;
import com.renvenia.model.entity.ApointmentTimeInfo;
import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherListInfo;

import java.util.ArrayList;

import app.main.core.callback.ApiCallback;

/**
 * Booking lessons: the bookable dates, time slots, and booking a teacher at chosen clocks.
 */
public class AppointmentApi {

    /** The bookable dates, "yyyy-MM-dd". */
    public static void getSubjects(ApiCallback callback) {
        ApiClient.post("appointment/getSubjects", ApiClient.params(), new TypeToken<ArrayList<String>>() {
        }.getType(), callback);
    }

    /** Checks the clocks ("09:00,14:00") with the teacher and answers the summary to confirm. */
    public static void commitAppointment(String tid, String date, String clocks, ApiCallback callback) {
        ApiClient.post("appointment/commitAppointment", ApiClient.params("tid", tid, "date", date, "clocks", clocks),
                ApointmentCommitInfo.class, callback);
    }

    public static void submitAppointment(String tid, String date, String clocks, String task, ApiCallback callback) {
        ApiClient.post("appointment/submitAppointment", ApiClient.params("tid", tid, "date", date, "clocks", clocks, "task", task),
                Object.class, callback);
    }

    /** The time slots of a period ("1" 上午, "2" 下午, "3" 晚上) on a date. */
    public static void fetchList(String period, String date, ApiCallback callback) {
        ApiClient.post("appointment/fetchList", ApiClient.params("period", period, "date", date),
                new TypeToken<ArrayList<ApointmentNewTimeInfo>>() {
                }.getType(), callback);
    }

    /** A teacher's time table on a date. */
    public static void getTimes(String tid, String date, ApiCallback callback) {
        ApiClient.post("appointment/getTimes", ApiClient.params("tid", tid, "date", date), ApointmentTimeInfo.class, callback);
    }

    public static void getMyAppointments(int page, int size, ApiCallback callback) {
        ApiClient.post("appointment/getMyAppointments", ApiClient.params("page", "" + page, "size", "" + size), new TypeToken<ArrayList<MyApointmentInfo>>() {
        }.getType(), callback);
    }

    public static void getSpecialAppointments(int page, int size, ApiCallback callback) {
        ApiClient.post("appointment/getSpecialAppointments", ApiClient.params("page", "" + page, "size", "" + size), new TypeToken<ArrayList<MyApointmentInfo>>() {
        }.getType(), callback);
    }

    public static void getAppointmentToken(String id, ApiCallback callback) {
        ApiClient.post("appointment/getAppointmentToken", ApiClient.params("id", id), ApointmentTokenInfo.class, callback);
    }

    public static void cancelAppointment(String id, ApiCallback callback) {
        ApiClient.post("appointment/cancelAppointment", ApiClient.params("id", id), Object.class, callback);
    }

    /** Finishes a held lesson (status "-1"). */
    public static void operateAppointment(String id, ApiCallback callback) {
        ApiClient.post("appointment/operateAppointment", ApiClient.params("id", id), Object.class, callback);
    }

    public static void getAppointmentHistory(int page, int size, ApiCallback callback) {
        ApiClient.post("appointment/getAppointmentHistory", ApiClient.params("page", "" + page, "size", "" + size), new TypeToken<ArrayList<ApointmentHistoryInfo>>() {
        }.getType(), callback);
    }

    /**
     * Teachers of a subject ("" all) with a status. mode "answer": answer state ("1" online, "0"
     * offline, other busy); "teacher"/"time": "1" bookable at date/period/clocks, "0" full ("time"
     * lists bookable ones only, "teacher" too when flag is "1").
     */
    public static void getTeachers(String sid, String date, String period, String clocks, String flag, String mode, ApiCallback callback) {
        ApiClient.post("appointment/getTeachers", ApiClient.params("sid", sid, "date", date, "period", period,
                "clocks", clocks, "flag", flag, "mode", mode), TeacherListInfo.class, callback);
    }

    /** Starts an answer session with the question's teacher; onSuccess gets its cid. */
    public static void startCall(QuestionInfo question, ApiCallback callback) {
        ApiClient.post("appointment/startCall", ApiClient.params("tid", question.tid), String.class, callback);
    }

    public static void getConsume(String cid, ApiCallback callback) {
        ApiClient.post("appointment/getConsume", ApiClient.params("cid", cid), ConsumeInfo.class, callback);
    }

    /** Rates the teacher of a lesson (score 1-5) with an optional comment. */
    public static void commentTeacher(String id, int score, String content, String type, ApiCallback callback) {
        ApiClient.post("comment/commentTeacher", ApiClient.params("id", id, "score", String.valueOf(score), "content", content, "type", type),
                Object.class, callback);
    }
}
