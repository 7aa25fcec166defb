package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backend stand-in's teachers: lists by subject, date, period and mode with a status, a
 * teacher's detail and comments by label, answer calls (a session and its consume info), and the
 * special courses a teacher gives.
 */
class TeacherOps {

    /** The least answer time (seconds) a call needs. */
    static final long LEAST_SECONDS = 60;

    static void add(BackendServer s) {
        // cid → {uid, tid}
        Map<String, String[]> calls = new HashMap<>();

        // mode "answer": every teacher, status = answer state ("1" online, "0" offline, other busy);
        // mode "teacher"/"time": status "1" bookable at the asked date/period/clocks, "0" full;
        // "time" lists only bookable ones, "teacher" too when flag is "1".
        s.ops.put("appointment/getTeachers", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("teachers")) {
                JsonObject teacher = e.getAsJsonObject();
                if (!c.get("sid").isEmpty() && !c.get("sid").equals(teacher.get("sid").getAsString())) {
                    continue;
                }
                String status;
                if ("answer".equals(c.get("mode"))) {
                    status = profile(s, teacher).get("status").getAsString();
                } else {
                    status = bookable(s, teacher, c) ? "1" : "0";
                    if ("0".equals(status) && ("time".equals(c.get("mode")) || "1".equals(c.get("flag")))) {
                        continue;
                    }
                }
                JsonObject item = brief(s, teacher);
                item.addProperty("status", status);
                list.add(item);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return info;
        });
        s.ops.put("subject/getTeacherDetail", c -> {
            JsonObject teacher = s.find("teachers", "tid", c.get("tid"), "老师不存在");
            JsonObject profile = profile(s, teacher);
            JsonObject info = brief(s, teacher);
            for (String key : new String[]{"score", "brief", "audioIntro", "status"}) {
                info.add(key, profile.get(key));
            }
            Map<String, Integer> counts = new LinkedHashMap<>();
            List<JsonObject> comments = comments(s, c.get("tid"), "");
            for (JsonObject comment : comments) {
                counts.merge(comment.get("label").getAsString(), 1, Integer::sum);
            }
            JsonArray labels = new JsonArray();
            for (Map.Entry<String, Integer> count : counts.entrySet()) {
                JsonObject label = new JsonObject();
                label.addProperty("label", count.getKey());
                label.addProperty("count", String.valueOf(count.getValue()));
                labels.add(label);
            }
            info.addProperty("star_cnt", String.valueOf(comments.size()));
            info.add("commentLabel", labels);
            return info;
        });
        // a teacher's comments, those with the label ("" all), the comment cid first when given
        s.ops.put("subject/getTeacherComments", c -> {
            List<JsonObject> comments = comments(s, c.get("tid"), c.get("label"));
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).get("id").getAsString().equals(c.get("cid"))) {
                    comments.add(0, comments.remove(i));
                }
            }
            return page(comments, c);
        });
        s.ops.put("appointment/startCall", c -> {
            BackendServer.User user = c.user();
            JsonObject teacher = s.find("teachers", "tid", c.get("tid"), "老师不存在");
            if (!"1".equals(profile(s, teacher).get("status").getAsString())) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "老师暂时不能接听，看下其他老师吧");
            }
            String cid = "C" + (calls.size() + 1);
            calls.put(cid, new String[]{user.uid, c.get("tid")});
            return cid;
        });
        s.ops.put("appointment/getConsume", c -> {
            BackendServer.User user = c.user();
            String[] call = calls.get(c.get("cid"));
            if (call == null || !call[0].equals(user.uid)) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "通话不存在");
            }
            JsonObject least = new JsonObject();
            least.addProperty("canAnswer", user.free + user.charge >= LEAST_SECONDS);
            JsonObject info = new JsonObject();
            info.add("answerLeastTime", least);
            info.addProperty("cid", c.get("cid"));
            return info;
        });

        // special courses
        s.ops.put("subject/getSpecialList", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("specials")) {
                JsonObject special = e.getAsJsonObject();
                JsonObject teacher = s.find("teachers", "tid", special.get("tid").getAsString(), "老师不存在");
                JsonObject teacherInfo = new JsonObject();
                teacherInfo.addProperty("tid", special.get("tid").getAsString());
                teacherInfo.addProperty("title", teacher.get("name").getAsString());
                teacherInfo.add("icon", profile(s, teacher).get("icon"));
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "subject", "title"}) {
                    item.add(key, special.get(key));
                }
                item.add("teacherInfo", teacherInfo);
                list.add(item);
            }
            return page(list, c);
        });
        s.ops.put("subject/getSpecialDetail", c -> {
            JsonObject info = s.find("specials", "id", c.get("id"), "专题课不存在").deepCopy();
            JsonObject teacher = s.find("teachers", "tid", info.get("tid").getAsString(), "老师不存在");
            JsonObject teacherInfo = new JsonObject();
            teacherInfo.addProperty("title", teacher.get("name").getAsString());
            teacherInfo.add("icon", profile(s, teacher).get("icon"));
            teacherInfo.add("label", profile(s, teacher).get("label"));
            info.add("teacherInfo", teacherInfo);
            return info;
        });
    }

    static JsonObject profile(BackendServer s, JsonObject teacher) throws BackendServer.Fail {
        return s.find("teacherProfiles", "tid", teacher.get("tid").getAsString(), "老师不存在");
    }

    /** The fields of a teacher row (TeacherInfo). */
    static JsonObject brief(BackendServer s, JsonObject teacher) throws BackendServer.Fail {
        JsonObject profile = profile(s, teacher);
        JsonObject item = new JsonObject();
        item.add("tid", teacher.get("tid"));
        item.add("title", teacher.get("name"));
        item.add("subject", teacher.get("sid"));
        for (String key : new String[]{"icon", "teachingage", "cnt", "label"}) {
            item.add(key, profile.get(key));
        }
        return item;
    }

    /**
     * Free on the date ("" = any of the bookable days) at all the clocks asked ("09:00,14:00"),
     * or with none asked at any clock of the period ("" = any of the teacher's clocks).
     */
    static boolean bookable(BackendServer s, JsonObject teacher, BackendServer.Call c) throws BackendServer.Fail {
        List<String> dates = new ArrayList<>();
        if (c.get("date").isEmpty()) {
            Calendar day = Calendar.getInstance();
            for (int i = 0; i < s.data.get("days").getAsInt(); i++) {
                dates.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            dates.add(c.get("date"));
        }
        JsonArray clocks = c.get("period").isEmpty() ? teacher.getAsJsonArray("free")
                : s.find("periods", "period", c.get("period"), "时段不存在").getAsJsonArray("clocks");
        for (String date : dates) {
            if (!c.get("clocks").isEmpty()) {
                boolean all = true;
                for (String clock : c.get("clocks").split(",")) {
                    all &= s.isFree(teacher, date, clock.trim());
                }
                if (all) {
                    return true;
                }
            } else {
                for (JsonElement clock : clocks) {
                    if (s.isFree(teacher, date, clock.getAsString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static List<JsonObject> comments(BackendServer s, String tid, String label) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("teacherComments")) {
            JsonObject comment = e.getAsJsonObject();
            if (comment.get("tid").getAsString().equals(tid) && (label.isEmpty() || comment.get("label").getAsString().equals(label))) {
                list.add(comment);
            }
        }
        return list;
    }

    /** Page "page" (from 1) of "size" items. */
    static JsonArray page(List<JsonObject> all, BackendServer.Call c) {
        JsonArray page = new JsonArray();
        int size = c.getInt("size", 10);
        for (int i = (c.getInt("page", 1) - 1) * size; i >= 0 && i < all.size() && page.size() < size; i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
