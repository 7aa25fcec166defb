/*
 * Thin wrappers that post to the server's subject endpoints through ApiClient.post. Each call
 * hands over four things: the endpoint path, a parameter set built by ApiClient.params from
 * alternating key and value strings, the type the answer is to be parsed into, and the caller's
 * ApiCallback. List endpoints pass a Gson TypeToken so the generic ArrayList element type is known
 * at runtime. Single-object endpoints pass the plain class. No method keeps state, so calls may
 * come in any order.
 */
package app.main.data.api;

import com.google.gson.reflect.TypeToken;
import com.renvenia.model.entity.BannerInfo;
import com.renvenia.model.entity.CommentInfo;
import com.renvenia.model.entity.SpecialDetailInfo;
import com.renvenia.model.entity.SpecialListInfo;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

import java.util.ArrayList;

import app.main.core.callback.ApiCallback;

public class SubjectApi {

    public static void getList(String type, ApiCallback callback) {
        // The anonymous TypeToken subclass captures ArrayList<SubjectInfo> at runtime; a plain
        // ArrayList.class would carry no element type for parsing.
        ApiClient.post("subject/getList", ApiClient.params("type", type), new TypeToken<ArrayList<SubjectInfo>>() {
        }.getType(), callback);
    }

    public static void getBannerList(ApiCallback callback) {
        ApiClient.post("subject/getBannerList", ApiClient.params(), new TypeToken<ArrayList<BannerInfo>>() {
        }.getType(), callback);
    }

    public static void getSpecialList(int page, int size, ApiCallback callback) {
        // page and size are turned into strings by concatenation with "", so page 2 with size 10
        // posts "2" and "10".
        ApiClient.post("subject/getSpecialList", ApiClient.params("page", "" + page, "size", "" + size),
                new TypeToken<ArrayList<SpecialListInfo>>() {
                }.getType(), callback);
    }

    public static void getSpecialDetail(String id, ApiCallback callback) {
        ApiClient.post("subject/getSpecialDetail", ApiClient.params("id", id), SpecialDetailInfo.class, callback);
    }

    public static void getTeacherDetail(String tid, ApiCallback callback) {
        ApiClient.post("subject/getTeacherDetail", ApiClient.params("tid", tid), TeacherDetailInfo.class, callback);
    }

    /** A teacher's comments with the label ("" all); the comment cid, when given, comes first. */
    public static void getTeacherComments(String tid, String label, String cid, int page, int size, ApiCallback callback) {
        ApiClient.post("subject/getTeacherComments", ApiClient.params("tid", tid, "label", label, "cid", cid,
                "page", "" + page, "size", "" + size), new TypeToken<ArrayList<CommentInfo>>() {
        }.getType(), callback);
    }
}
