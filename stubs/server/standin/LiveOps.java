package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's live lessons: the list, a lesson's detail as the user sees it (enrolled,
 * bought) and sign-up. A paid lesson is bought through an order ("live/createOrder" with kind
 * "live") that only a test pays; until then sign-up is refused.
 */
class LiveOps {

    static void add(BackendServer s) {
        // lid → uids signed up
        Map<String, Set<String>> enlisted = new HashMap<>();

        s.ops.put("live/getLiveLessons", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("lives")) {
                JsonObject live = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "title", "start", "time", "dName", "limitPrice", "price"}) {
                    item.add(key, live.get(key));
                }
                item.addProperty("person", person(live, enlisted));
                item.add("subject_info", subject(s, live));
                JsonObject teacher = s.find("teachers", "tid", live.get("tid").getAsString(), "老师不存在");
                JsonObject teacherInfo = new JsonObject();
                teacherInfo.add("title", teacher.get("name"));
                teacherInfo.add("icon", TeacherOps.profile(s, teacher).get("icon"));
                item.add("teacher_info", teacherInfo);
                list.add(item);
            }
            JsonObject info = new JsonObject();
            info.add("list", TeacherOps.page(list, c));
            return info;
        });
        s.ops.put("live/getLiveDetail", c -> {
            JsonObject live = s.find("lives", "id", c.get("lid"), "直播课不存在");
            JsonObject info = new JsonObject();
            info.add("notice", live.get("notice"));
            info.add("subject_info", subject(s, live));
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"title", "start", "time", "dName", "limitPrice", "price", "operateCover", "status", "label", "detail"}) {
                detail.add(key, live.get(key));
            }
            detail.addProperty("person", person(live, enlisted));
            String uid = c.user == null ? "" : c.user.uid;
            detail.addProperty("is_enlist", enlisted.getOrDefault(live.get("id").getAsString(), new HashSet<>()).contains(uid) ? "1" : "-1");
            detail.addProperty("is_buy", isBuy(s, live, uid));
            info.add("live", detail);
            JsonObject teacher = s.find("teachers", "tid", live.get("tid").getAsString(), "老师不存在");
            info.add("teacher_info", TeacherOps.brief(s, teacher));
            return info;
        });
        s.ops.put("live/enroll", c -> {
            BackendServer.User user = c.user();
            JsonObject live = s.find("lives", "id", c.get("lid"), "直播课不存在");
            if ("ended".equals(live.get("status").getAsString())) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "直播已结束");
            }
            if ("-1".equals(isBuy(s, live, user.uid))) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "请先购买");
            }
            enlisted.computeIfAbsent(live.get("id").getAsString(), k -> new HashSet<>()).add(user.uid);
            return new JsonObject();
        });
    }

    static String person(JsonObject live, Map<String, Set<String>> enlisted) {
        return String.valueOf(live.get("person").getAsInt() + enlisted.getOrDefault(live.get("id").getAsString(), new HashSet<>()).size());
    }

    static JsonObject subject(BackendServer s, JsonObject live) throws BackendServer.Fail {
        JsonObject subject = new JsonObject();
        subject.add("name", s.find("subjects", "sid", live.get("sid").getAsString(), "科目不存在").get("name"));
        return subject;
    }

    /** "0" free, "1" bought (a paid "live" order of the user), "-1" not bought. */
    static String isBuy(BackendServer s, JsonObject live, String uid) {
        if (Double.parseDouble(live.get("limitPrice").getAsString()) == 0) {
            return "0";
        }
        for (BackendServer.Order order : s.orders.values()) {
            if (order.paid && order.uid.equals(uid) && "live".equals(order.kind) && live.get("id").getAsString().equals(order.id)) {
                return "1";
            }
        }
        return "-1";
    }
}
