/*
 * Wraps the message endpoints of ApiClient in two styles. Unread counts, course, system and reply
 * messages, and the clear calls use postSync and return the decoded value directly. Chat list,
 * chat messages and sending use post and answer through an ApiCallback. Page and size travel as
 * string parameters, and list answers are decoded through Gson TypeTokens that keep the element
 * type.
 */
package edu.app.data.repository;

import com.google.gson.reflect.TypeToken;
import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.ChatTeacherMsgInfo;
import com.renvenia.model.entity.MessageInfo;
import com.renvenia.model.entity.ReplayMessageInfo;
import com.renvenia.model.entity.UnreadMessageInfo;

import java.util.ArrayList;

import app.main.core.callback.ApiCallback;
import app.main.data.api.ApiClient;

/**
 * The user's messages. Blocking: call off the main thread; null when no answer came.
 */
public class MessageRepository {

    public static ArrayList<MessageInfo> getCourseMessages(int page, int size) {
        // Course and system messages share the same paged request and element type, differing only
        // in the endpoint; see messages.
        return messages("message/getCourseMessages", page, size);
    }

    public static ArrayList<MessageInfo> getSystemMessages(int page, int size) {
        return messages("message/getSystemMessages", page, size);
    }

    public static ArrayList<ReplayMessageInfo> getReplyMessages(int page, int size) {
        // Same paging as messages, but each element is decoded as a reply message.
        return ApiClient.postSync("message/getReplyMessages", ApiClient.params("page", "" + page, "size", "" + size),
                new TypeToken<ArrayList<ReplayMessageInfo>>() {
                }.getType());
    }

    public static UnreadMessageInfo getUnreadMessageInfo() {
        return ApiClient.postSync("message/getUnreadMessageInfo", ApiClient.params(), UnreadMessageInfo.class);
    }

    public static void clearSystemUnread() {
        // The answer is decoded as Object and dropped. The three clear calls matter only for their
        // effect on the server.
        ApiClient.postSync("message/clearSystemUnread", ApiClient.params(), Object.class);
    }

    public static void clearCourseUnread() {
        ApiClient.postSync("message/clearCourseUnread", ApiClient.params(), Object.class);
    }

    public static void clearReplyUnread() {
        ApiClient.postSync("message/clearReplyUnread", ApiClient.params(), Object.class);
    }

    private static ArrayList<MessageInfo> messages(String op, int page, int size) {
        // The anonymous TypeToken subclass records ArrayList<MessageInfo>, which a class literal
        // cannot do. Gson therefore builds MessageInfo elements rather than generic maps.
        return ApiClient.postSync(op, ApiClient.params("page", "" + page, "size", "" + size),
                new TypeToken<ArrayList<MessageInfo>>() {
                }.getType());
    }

    /** Chats with teachers (answered on the main thread): the teachers written to, each with the last message. */
    public static void getChats(ApiCallback callback) {
        ApiClient.post("message/getChats", ApiClient.params(), new TypeToken<ArrayList<ChatTeacherMsgInfo>>() {
        }.getType(), callback);
    }

    public static void getChatMessages(String tid, ApiCallback callback) {
        // tid selects which teacher's conversation is returned, decoded as a list of chat
        // messages.
        ApiClient.post("message/getChatMessages", ApiClient.params("tid", tid), new TypeToken<ArrayList<ChatMsgInfo>>() {
        }.getType(), callback);
    }

    public static void sendChatMessage(String tid, String content, ApiCallback callback) {
        // The answer is decoded as Object, so callers learn only whether sending succeeded.
        ApiClient.post("message/sendChatMessage", ApiClient.params("tid", tid, "content", content), Object.class, callback);
    }
}
