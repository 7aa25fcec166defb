/*
 * Wraps each course and knowledge endpoint in one static call. Each call names the operation under
 * "course/", packs its arguments as string form fields and names the type ApiClient decodes the
 * data into, and the answer reaches the callback on the main thread. List endpoints use a
 * TypeToken so Gson builds an ArrayList of the item type, while sends and saves decode their data
 * as a plain Object.
 */
package app.main.data.api;

import com.google.gson.reflect.TypeToken;
import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.model.entity.CoursePageDataInfo;
import com.renvenia.model.entity.KnowledgeBuyInfo;
import com.renvenia.model.entity.KnowledgeCommentListInfo;
import com.renvenia.model.entity.KnowledgeSubCourseHeadInfo;
import com.renvenia.model.entity.KnowledgeSubCourseListInfo;
import com.renvenia.model.entity.LessonDetailEntity;
import com.renvenia.model.entity.SectionLessonEntity;
import com.renvenia.model.entity.VideoCommentListInfo;
import com.renvenia.model.entity.VideoFreeListInfo;
import com.renvenia.model.entity.VideoListInfo;
import com.renvenia.model.entity.VideoPlayInfo;

import java.util.ArrayList;

import app.main.core.callback.ApiCallback;

public class CourseApi {

    public static void getCourses(ApiCallback callback) {
        // There are no parameters; ApiClient still adds the token when signed in.
        ApiClient.post("course/getCourses", ApiClient.params(), CoursePageDataInfo.class, callback);
    }

    public static void getVideoPlayInfo(String vid, ApiCallback callback) {
        ApiClient.post("course/getVideoPlayInfo", ApiClient.params("vid", vid), VideoPlayInfo.class, callback);
    }

    public static void getLessonDetail(String id, ApiCallback callback) {
        ApiClient.post("course/getLessonDetail", ApiClient.params("id", id), LessonDetailEntity.class, callback);
    }

    public static void getSectionLessons(String bookId, String courseId, int page, ApiCallback callback) {
        // page goes out as its decimal text, so page 2 is sent as "2".
        ApiClient.post("course/getSectionLessons", ApiClient.params("bookId", bookId, "courseId", courseId, "page", String.valueOf(page)), SectionLessonEntity.class, callback);
    }

    public static void savePlayRecord(String bookId, String courseId, String vid, ApiCallback callback) {
        // A write call whose outcome is success or error, with the data decoded as a plain Object.
        ApiClient.post("course/savePlayRecord", ApiClient.params("bookId", bookId, "courseId", courseId, "vid", vid), Object.class, callback);
    }

    public static void getVideoList(String kid, int page, int size, ApiCallback callback) {
        // A null kid is sent as an empty kid field.
        ApiClient.post("course/getVideoList", ApiClient.params("kid", kid, "page", String.valueOf(page), "size", String.valueOf(size)), new TypeToken<ArrayList<VideoListInfo>>() {
        }.getType(), callback);
    }

    public static void getVideoComments(String vid, int page, int size, ApiCallback callback) {
        ApiClient.post("course/getVideoComments", ApiClient.params("vid", vid, "page", String.valueOf(page), "size", String.valueOf(size)), new TypeToken<ArrayList<VideoCommentListInfo>>() {
        }.getType(), callback);
    }

    public static void sendVideoComment(String vid, String content, ApiCallback callback) {
        // A null content goes out as an empty field rather than being rejected here.
        ApiClient.post("course/sendVideoComment", ApiClient.params("vid", vid, "content", content), Object.class, callback);
    }

    public static void replyVideoComment(String parentId, String content, String toUid, String toName, ApiCallback callback) {
        ApiClient.post("course/replyVideoComment", ApiClient.params("parentId", parentId, "content", content, "toUid", toUid, "toName", toName), Object.class, callback);
    }

    public static void getFreeVideos(ApiCallback callback) {
        // The answer decodes into a single VideoFreeListInfo object, not a list.
        ApiClient.post("course/getFreeVideos", ApiClient.params(), VideoFreeListInfo.class, callback);
    }

    public static void getKnowledgeHead(String kid, ApiCallback callback) {
        ApiClient.post("course/getKnowledgeHead", ApiClient.params("kid", kid), KnowledgeSubCourseHeadInfo.class, callback);
    }

    public static void getKnowledgeCourses(String kid, String sid, int page, int size, ApiCallback callback) {
        // Sends kid and sid together with page and size; the answer decodes to an ArrayList of
        // KnowledgeSubCourseListInfo.
        ApiClient.post("course/getKnowledgeCourses", ApiClient.params("kid", kid, "sid", sid, "page", String.valueOf(page), "size", String.valueOf(size)), new TypeToken<ArrayList<KnowledgeSubCourseListInfo>>() {
        }.getType(), callback);
    }

    public static void getKnowledgeComments(String kid, int page, int size, ApiCallback callback) {
        ApiClient.post("course/getKnowledgeComments", ApiClient.params("kid", kid, "page", String.valueOf(page), "size", String.valueOf(size)), new TypeToken<ArrayList<KnowledgeCommentListInfo>>() {
        }.getType(), callback);
    }

    public static void getSubComments(String commentId, int page, int size, String uid, ApiCallback callback) {
        // Decodes into the same item type as getKnowledgeComments, and sends uid as a further
        // field.
        ApiClient.post("course/getSubComments", ApiClient.params("commentId", commentId, "page", String.valueOf(page), "size", String.valueOf(size), "uid", uid), new TypeToken<ArrayList<KnowledgeCommentListInfo>>() {
        }.getType(), callback);
    }

    public static void getKnowledgeBuyList(String kid, ApiCallback callback) {
        // There are no paging fields, so the whole list comes in one answer.
        ApiClient.post("course/getKnowledgeBuyList", ApiClient.params("kid", kid), new TypeToken<ArrayList<KnowledgeBuyInfo>>() {
        }.getType(), callback);
    }

    public static void sendKnowledgeComment(String kid, String content, ApiCallback callback) {
        ApiClient.post("course/sendKnowledgeComment", ApiClient.params("kid", kid, "content", content), Object.class, callback);
    }

    public static void sendSubComment(String commentId, String content, String type, String replyUid, ApiCallback callback) {
        // type and replyUid are sent as given, and null ones go out as empty fields.
        ApiClient.post("course/sendSubComment", ApiClient.params("commentId", commentId, "content", content, "type", type, "replyUid", replyUid), Object.class, callback);
    }

    /** The light courses the user has bought. */
    public static void getMyCourses(ApiCallback callback) {
        // There are no parameters, so the token ApiClient adds is the only field sent when signed
        // in.
        ApiClient.post("course/getMyCourses", ApiClient.params(), new TypeToken<ArrayList<CourseNewInfo>>() {
        }.getType(), callback);
    }
}
