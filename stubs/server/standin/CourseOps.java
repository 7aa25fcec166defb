package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Light courses (lesson detail, chapters, play record), knowledge packages (head, courses, comments
 * and replies, buy list), a package's video catalogue with its comments, free videos and the
 * tracking report. Bought means a paid order of the user for the lesson or package (or, for one
 * course of a package, a paid "course" order naming it); a free lesson (price "0") counts as bought.
 * A package's courses are its "buyList", which the pay operations read too.
 */
class CourseOps {

    static void add(BackendServer s) {
        JsonObject data = s.data;
        Map<String, JsonObject> records = new HashMap<>();
        Map<String, JsonArray> videoComments = new HashMap<>();
        Map<String, JsonArray> knowledgeComments = new HashMap<>();
        Map<String, JsonArray> replies = new HashMap<>();
        List<String> reports = new ArrayList<>();
        int[] ids = {1};

        // chapters, package courses and free videos are expanded from the seed, and each video gets
        // its play info
        for (JsonElement l : data.getAsJsonArray("lessons")) {
            JsonObject lesson = l.getAsJsonObject();
            for (JsonElement t : lesson.getAsJsonArray("tabs")) {
                JsonObject tab = t.getAsJsonObject();
                JsonArray list = new JsonArray();
                for (int n = 1; n <= tab.get("lessons").getAsInt(); n++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("section", tab.get("section").getAsString());
                    item.addProperty("sectionName", tab.get("name").getAsString());
                    item.addProperty("numOfSection", "第" + n + "节");
                    item.addProperty("name", tab.get("name").getAsString() + " " + n);
                    item.addProperty("lock", n <= tab.get("unlocked").getAsInt() ? "0" : "1");
                    item.addProperty("vid", tab.get("id").getAsString() + "-" + n);
                    item.add("tags", new JsonArray());
                    list.add(item);
                    addVideo(s, item.get("vid").getAsString(), item.get("name").getAsString(), lesson.get("cover").getAsString());
                }
                tab.add("list", list);
            }
        }
        for (JsonElement v : data.getAsJsonObject("freeVideos").getAsJsonArray("video")) {
            JsonObject video = v.getAsJsonObject();
            addVideo(s, video.get("vid").getAsString(), video.get("title").getAsString(), video.get("cover").getAsString());
        }
        for (JsonElement k : data.getAsJsonArray("knowledge")) {
            JsonObject pack = k.getAsJsonObject();
            String kid = pack.get("kid").getAsString();
            if (pack.has("generate")) {
                JsonArray courses = new JsonArray();
                for (int n = 1; n <= pack.get("generate").getAsInt(); n++) {
                    JsonObject course = new JsonObject();
                    course.addProperty("id", kid + "c" + n);
                    course.addProperty("title", "第" + n + "讲");
                    course.addProperty("number", "第" + n + "讲");
                    course.addProperty("audition", n == 1 ? "1" : "0");
                    course.addProperty("price", n == 1 ? "0" : pack.get("coursePrice").getAsString());
                    courses.add(course);
                }
                pack.add("buyList", courses);
            }
            for (JsonElement c : pack.getAsJsonArray("buyList")) {
                JsonObject course = c.getAsJsonObject();
                if (!course.has("vid")) {
                    course.addProperty("vid", kid + "v" + course.get("id").getAsString());
                }
                addVideo(s, course.get("vid").getAsString(), course.get("title").getAsString(), s.baseUrl() + "media/" + kid + ".png");
            }
            JsonArray comments = new JsonArray();
            for (JsonElement c : pack.has("comments") ? pack.getAsJsonArray("comments") : new JsonArray()) {
                JsonObject seed = c.getAsJsonObject();
                JsonObject comment = comment(seed.get("id").getAsString(), seed.get("uid").getAsString(), seed.get("name").getAsString(),
                        seed.get("content").getAsString(), seed.get("ctime").getAsString(), null);
                comments.add(comment);
                JsonArray list = new JsonArray();
                for (int n = 1; n <= seed.get("replies").getAsInt(); n++) {
                    list.add(comment(seed.get("id").getAsString() + "r" + n, "9003", "小刚", "第" + n + "条回复", seed.get("ctime").getAsString(), null));
                }
                replies.put(seed.get("id").getAsString(), list);
            }
            knowledgeComments.put(kid, comments);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("videoComments").entrySet()) {
            videoComments.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
        }

        // light courses
        s.ops.put("course/getLessonDetail", c -> {
            JsonObject lesson = s.find("lessons", "id", c.get("id"), "课程不存在");
            JsonObject record = c.user == null ? null : records.get(c.user.uid + "/" + c.get("id"));
            JsonObject info = new JsonObject();
            int total = 0;
            JsonArray tabs = new JsonArray();
            for (JsonElement t : lesson.getAsJsonArray("tabs")) {
                JsonObject tab = new JsonObject();
                for (String key : Arrays.asList("id", "section", "name")) {
                    tab.add(key, t.getAsJsonObject().get(key));
                }
                tabs.add(tab);
                total += t.getAsJsonObject().get("lessons").getAsInt();
            }
            info.addProperty("total", String.valueOf(total));
            for (String key : Arrays.asList("versionName", "price", "priceOrigin", "desc", "paydesc", "lock")) {
                info.add(key, lesson.get(key));
            }
            info.addProperty("isBuy", "0".equals(lesson.get("price").getAsString()) || paid(s, c.user, c.get("id"), null) ? "1" : "0");
            info.addProperty("curVid", record == null ? "" : record.get("vid").getAsString());
            info.addProperty("tabId", record == null ? "" : record.get("courseId").getAsString());
            JsonObject detail = new JsonObject();
            detail.add("tabsList", tabs);
            detail.add("info", info);
            detail.add("share", lesson.get("share"));
            return detail;
        });
        s.ops.put("course/getSectionLessons", c -> {
            JsonObject lesson = s.find("lessons", "id", c.get("bookId"), "课程不存在");
            JsonArray list = null;
            for (JsonElement t : lesson.getAsJsonArray("tabs")) {
                if (t.getAsJsonObject().get("id").getAsString().equals(c.get("courseId"))) {
                    list = t.getAsJsonObject().getAsJsonArray("list");
                }
            }
            if (list == null) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "章节不存在");
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", list.size());
            JsonObject entity = new JsonObject();
            entity.add("list", page(list, c.getInt("page", 1), data.get("lessonPageSize").getAsInt()));
            entity.add("page", page);
            return entity;
        });
        s.ops.put("course/savePlayRecord", c -> {
            JsonObject record = new JsonObject();
            record.addProperty("courseId", c.get("courseId"));
            record.addProperty("vid", c.get("vid"));
            records.put(c.user().uid + "/" + c.get("bookId"), record);
            return new JsonObject();
        });
        s.ops.put("course/getFreeVideos", c -> data.get("freeVideos"));

        // knowledge packages
        s.ops.put("course/getKnowledgeHead", c -> {
            JsonObject pack = s.find("knowledge", "kid", c.get("kid"), "知识包不存在");
            JsonArray courses = pack.getAsJsonArray("buyList");
            int bought = 0;
            for (JsonElement course : courses) {
                bought += paid(s, c.user, c.get("kid"), course.getAsJsonObject().get("id").getAsString()) ? 1 : 0;
            }
            JsonObject count = new JsonObject();
            count.addProperty("section", String.valueOf(courses.size()));
            count.addProperty("watch", pack.has("watch") ? pack.get("watch").getAsString() : "0");
            count.addProperty("comment", String.valueOf(knowledgeComments.get(c.get("kid")).size()));
            JsonObject price = new JsonObject();
            price.add("limit_price", pack.get("price"));
            price.addProperty("type", "1");
            for (String key : Arrays.asList("original_price", "type", "buy_number", "number_surplus", "startTime", "endTime")) {
                if (pack.has(key)) {
                    price.add(key, pack.get(key));
                }
            }
            JsonObject head = new JsonObject();
            head.add("title", pack.get("title"));
            head.addProperty("buyStatus", bought > 0 ? "1" : "0");
            head.addProperty("isBuyAll", bought == courses.size() ? "1" : "0");
            head.add("count", count);
            head.add("priceInfo", price);
            return head;
        });
        s.ops.put("course/getKnowledgeCourses", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.find("knowledge", "kid", c.get("kid"), "知识包不存在").getAsJsonArray("buyList")) {
                JsonObject course = e.getAsJsonObject();
                JsonObject video = s.find("videos", "vid", course.get("vid").getAsString(), "视频不存在");
                JsonObject v = new JsonObject();
                v.addProperty("video_type", video.get("type").getAsString());
                v.add("video_url", video.get("url"));
                v.add("title", video.get("title"));
                v.add("cover", video.get("cover"));
                JsonArray videos = new JsonArray();
                videos.add(v);
                JsonObject item = new JsonObject();
                item.add("title", course.get("title"));
                item.add("audition", course.get("audition"));
                item.addProperty("is_buy", paid(s, c.user, c.get("kid"), course.get("id").getAsString()) ? "1" : "0");
                item.add("videos", videos);
                list.add(item);
            }
            return page(list, c.getInt("page", 1), c.getInt("size", 20));
        });
        s.ops.put("course/getKnowledgeBuyList", c -> s.find("knowledge", "kid", c.get("kid"), "知识包不存在").get("buyList"));
        s.ops.put("course/getKnowledgeComments", c -> {
            JsonArray comments = knowledgeComments.get(c.get("kid"));
            if (comments == null) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "知识包不存在");
            }
            return page(comments, c.getInt("page", 1), c.getInt("size", 20));
        });
        s.ops.put("course/sendKnowledgeComment", c -> {
            BackendServer.User user = c.user();
            JsonArray comments = knowledgeComments.get(c.get("kid"));
            if (comments == null) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "知识包不存在");
            }
            String id = "kn" + ids[0]++;
            JsonArray all = new JsonArray();
            all.add(comment(id, user.uid, user.name, c.get("content"), now(), null));
            all.addAll(comments);
            knowledgeComments.put(c.get("kid"), all);
            replies.put(id, new JsonArray());
            return new JsonObject();
        });
        s.ops.put("course/getSubComments", c -> {
            JsonArray list = replies.get(c.get("commentId"));
            if (list == null) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "评论不存在");
            }
            return page(list, c.getInt("page", 1), c.getInt("size", 20));
        });
        s.ops.put("course/sendSubComment", c -> {
            BackendServer.User user = c.user();
            JsonArray list = replies.get(c.get("commentId"));
            if (list == null) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "评论不存在");
            }
            String to = null;
            if ("2".equals(c.get("type"))) {
                to = c.get("replyUid").equals(user.uid) ? user.name : nameOf(list, knowledgeComments, c.get("replyUid"));
            }
            list.add(comment("kr" + ids[0]++, user.uid, user.name, c.get("content"), now(), to));
            return new JsonObject();
        });

        // a package's video catalogue and its comments
        s.ops.put("course/getVideoList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.find("knowledge", "kid", c.get("kid"), "知识包不存在").getAsJsonArray("buyList")) {
                JsonObject course = e.getAsJsonObject();
                String vid = course.get("vid").getAsString();
                JsonObject video = s.find("videos", "vid", vid, "视频不存在");
                JsonObject count = new JsonObject();
                count.addProperty("comment", String.valueOf(videoComments.containsKey(vid) ? videoComments.get(vid).size() : 0));
                JsonObject item = new JsonObject();
                item.addProperty("vid", vid);
                item.add("title", course.get("title"));
                item.add("audition", course.get("audition"));
                item.addProperty("is_buy", paid(s, c.user, c.get("kid"), course.get("id").getAsString()) ? "1" : "0");
                item.add("videos_url", video.get("url"));
                item.add("videos_cover", video.get("cover"));
                item.add("count", count);
                list.add(item);
            }
            return page(list, c.getInt("page", 1), c.getInt("size", 50));
        });
        s.ops.put("course/getVideoComments", c -> page(videoComments.getOrDefault(c.get("vid"), new JsonArray()), c.getInt("page", 1), c.getInt("size", 10)));
        s.ops.put("course/sendVideoComment", c -> {
            BackendServer.User user = c.user();
            s.find("videos", "vid", c.get("vid"), "视频不存在");
            JsonObject author = new JsonObject();
            author.addProperty("name", user.name);
            author.addProperty("icon", user.icon);
            JsonObject comment = new JsonObject();
            comment.addProperty("id", "vn" + ids[0]++);
            comment.addProperty("utime", now());
            comment.addProperty("content", c.get("content"));
            comment.add("user_info", author);
            comment.add("comment_second", new JsonArray());
            JsonArray all = new JsonArray();
            all.add(comment);
            all.addAll(videoComments.getOrDefault(c.get("vid"), new JsonArray()));
            videoComments.put(c.get("vid"), all);
            return new JsonObject();
        });
        s.ops.put("course/replyVideoComment", c -> {
            BackendServer.User user = c.user();
            for (JsonArray comments : videoComments.values()) {
                for (JsonElement e : comments) {
                    JsonObject comment = e.getAsJsonObject();
                    boolean found = comment.get("id").getAsString().equals(c.get("parentId"));
                    for (JsonElement r : comment.getAsJsonArray("comment_second")) {
                        found |= r.getAsJsonObject().get("cid").getAsString().equals(c.get("parentId"));
                    }
                    if (found) {
                        JsonObject author = new JsonObject();
                        author.addProperty("name", user.name);
                        JsonObject target = new JsonObject();
                        target.addProperty("name", c.get("toName"));
                        JsonObject reply = new JsonObject();
                        reply.addProperty("type", c.get("toUid").isEmpty() ? "1" : "2");
                        reply.addProperty("cid", "vr" + ids[0]++);
                        reply.addProperty("uid", user.uid);
                        reply.addProperty("content", c.get("content"));
                        reply.add("user_info", author);
                        reply.add("target_uid_info", target);
                        comment.getAsJsonArray("comment_second").add(reply);
                        return new JsonObject();
                    }
                }
            }
            throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "评论不存在");
        });
        s.ops.put("track/report", c -> {
            reports.add(c.get("vid") + ":" + c.get("event"));
            return new JsonObject();
        });
    }

    /** A paid order of the user for the lesson or package id; with a course id, also a paid "course" order naming it. */
    static boolean paid(BackendServer s, BackendServer.User user, String id, String courseId) {
        if (user == null) {
            return false;
        }
        for (BackendServer.Order order : s.orders.values()) {
            if (order.paid && order.uid.equals(user.uid) && id.equals(order.id) && (courseId == null || !"course".equals(order.kind)
                    || Arrays.asList(order.ids.split(",")).contains(courseId))) {
                return true;
            }
        }
        return false;
    }

    static void addVideo(BackendServer s, String vid, String title, String cover) {
        JsonObject video = new JsonObject();
        video.addProperty("vid", vid);
        video.addProperty("type", "mp4");
        video.addProperty("title", title);
        video.addProperty("url", s.baseUrl() + "media/" + vid + ".mp4");
        video.addProperty("cover", cover);
        s.data.getAsJsonArray("videos").add(video);
    }

    static JsonObject comment(String id, String uid, String name, String content, String ctime, String toName) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("name", name);
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.add("user_info", user);
        comment.addProperty("content", content);
        comment.addProperty("ctime", ctime);
        if (toName != null) {
            JsonObject to = new JsonObject();
            to.addProperty("name", toName);
            comment.add("to_user_info", to);
        }
        return comment;
    }

    static String nameOf(JsonArray list, Map<String, JsonArray> comments, String uid) {
        List<JsonElement> all = new ArrayList<>();
        list.forEach(all::add);
        comments.values().forEach(a -> a.forEach(all::add));
        for (JsonElement e : all) {
            JsonObject user = e.getAsJsonObject().getAsJsonObject("user_info");
            if (user.get("uid").getAsString().equals(uid)) {
                return user.get("name").getAsString();
            }
        }
        return "";
    }

    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && list.size() < size; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
