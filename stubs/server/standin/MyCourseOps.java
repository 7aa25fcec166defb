package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.BackendServer.Appointment;
import standin.BackendServer.Call;
import standin.BackendServer.Fail;
import standin.BackendServer.Order;
import standin.BackendServer.User;

/**
 * The user's own lessons: booked appointments (list, room token, cancel, finish), service history,
 * special-course appointments, bought courses, and chats with teachers.
 * <p>
 * A user's first call here adds the lessons of "seedAppointments" (minutes from now), so that a new
 * account has a lesson about to start and lessons held before, with replays. An appointment lasts
 * an hour; one that has ended while still "0" (booked) is "-1" (held, to be finished by the user),
 * finishing makes it "1". An appointment with a task (the special course id) is a special one.
 */
class MyCourseOps {

    static void add(BackendServer s) {
        Set<String> seeded = new HashSet<>();
        Map<String, JsonArray> chats = new HashMap<>();

        s.ops.put("appointment/getMyAppointments", c -> page(c, mine(s, seeded, c, false)));
        s.ops.put("appointment/getSpecialAppointments", c -> page(c, mine(s, seeded, c, true)));
        s.ops.put("appointment/getAppointmentToken", c -> {
            Appointment a = own(s, seeded, c);
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            token.addProperty("channel", "appointment_" + a.id);
            return token;
        });
        s.ops.put("appointment/cancelAppointment", c -> {
            s.appointments.remove(own(s, seeded, c));
            return new JsonObject();
        });
        s.ops.put("appointment/operateAppointment", c -> {
            own(s, seeded, c).status = "1";
            return new JsonObject();
        });
        s.ops.put("appointment/getAppointmentHistory", c -> {
            JsonArray history = new JsonArray();
            for (JsonElement item : mine(s, seeded, c, false)) {
                JsonObject a = item.getAsJsonObject();
                if (a.get("endTime").getAsLong() < System.currentTimeMillis() / 1000) {
                    JsonObject h = new JsonObject();
                    for (String key : new String[]{"uuid", "roomtoken", "audioUrl", "start", "time_range"}) {
                        h.add(key, a.get(key));
                    }
                    h.add("teacherName", a.getAsJsonObject("teacherInfo").get("title"));
                    history.add(h);
                }
            }
            return page(c, history);
        });

        s.ops.put("course/getMyCourses", c -> {
            User user = c.user();
            JsonArray courses = new JsonArray();
            for (Order order : s.orders.values()) {
                if (order.paid && order.uid.equals(user.uid) && "lesson".equals(order.kind)) {
                    for (JsonElement group : s.data.getAsJsonObject("coursePage").getAsJsonArray("course")) {
                        for (JsonElement item : group.getAsJsonObject().getAsJsonArray("list")) {
                            JsonObject course = item.getAsJsonObject();
                            if (course.get("id").getAsString().equals(order.id)) {
                                JsonObject info = new JsonObject();
                                info.addProperty("id", order.id);
                                info.add("title", course.get("title"));
                                info.add("price", course.get("price"));
                                info.add("coverMyCourse", course.get("cover"));
                                info.add("version", group.getAsJsonObject().get("versionLabel"));
                                info.add("didLabel", course.get("book"));
                                info.addProperty("countNumLabel", "共" + course.get("count_num").getAsString() + "讲");
                                info.addProperty("ctime", "");
                                courses.add(info);
                            }
                        }
                    }
                }
            }
            return courses;
        });

        s.ops.put("message/getChats", c -> {
            String prefix = c.user().uid + "/";
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> chat : chats.entrySet()) {
                if (chat.getKey().startsWith(prefix)) {
                    JsonObject teacher = s.find("teachers", "tid", chat.getKey().substring(prefix.length()), "老师不存在");
                    JsonObject last = chat.getValue().get(chat.getValue().size() - 1).getAsJsonObject();
                    JsonObject info = new JsonObject();
                    info.add("tid", teacher.get("tid"));
                    info.add("teacherInfo", teacherInfo(teacher));
                    info.addProperty("type", "normalText");
                    info.add("last_msg", last.get("content"));
                    info.add("last_ctime", last.get("ctime"));
                    list.add(info);
                }
            }
            return list;
        });
        s.ops.put("message/getChatMessages", c -> {
            s.find("teachers", "tid", c.get("tid"), "老师不存在");
            JsonArray chat = chats.get(c.user().uid + "/" + c.get("tid"));
            return chat == null ? new JsonArray() : chat;
        });
        s.ops.put("message/sendChatMessage", c -> {
            s.find("teachers", "tid", c.get("tid"), "老师不存在");
            if (c.get("content").trim().isEmpty()) {
                throw new Fail(BackendServer.BAD_REQUEST, "请输入内容");
            }
            JsonObject message = new JsonObject();
            message.addProperty("from", "user");
            message.addProperty("content", c.get("content").trim());
            message.addProperty("ctime", String.valueOf(System.currentTimeMillis()));
            chats.computeIfAbsent(c.user().uid + "/" + c.get("tid"), k -> new JsonArray()).add(message);
            return new JsonObject();
        });
    }

    /** The user's appointments (only the special ones, or all), latest first, as MyApointmentInfo. */
    static JsonArray mine(BackendServer s, Set<String> seeded, Call c, boolean special) throws Fail {
        User user = c.user();
        seed(s, seeded, user);
        List<Appointment> list = new ArrayList<>();
        for (Appointment a : s.appointments) {
            if (a.uid.equals(user.uid) && (!special || !empty(a.task))) {
                list.add(a);
            }
        }
        list.sort((a, b) -> Long.compare(start(b), start(a)));
        JsonArray items = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (Appointment a : list) {
            JsonObject teacher = s.find("teachers", "tid", a.tid, "老师不存在");
            long start = start(a);
            JsonObject item = new JsonObject();
            item.addProperty("id", a.id);
            item.addProperty("uuid", a.uuid);
            item.addProperty("roomtoken", a.roomtoken);
            item.addProperty("audioUrl", a.audioUrl);
            item.addProperty("status", "0".equals(a.status) && start + 3600 < now ? "-1" : a.status);
            item.addProperty("start", String.valueOf(start));
            item.addProperty("endTime", String.valueOf(start + 3600));
            item.addProperty("time_range", a.clock + "-" + clock(start + 3600));
            item.addProperty("nearTime", Math.max(0, start - now));
            item.add("teacherInfo", teacherInfo(teacher));
            item.getAsJsonObject("teacherInfo").add("subject", teacher.get("sid"));
            if (!empty(a.task)) {
                item.addProperty("type", "spe");
                JsonObject info = new JsonObject();
                info.add("subject", teacher.get("sid"));
                info.addProperty("title", "专题课");
                for (JsonElement sp : s.data.has("specials") ? s.data.getAsJsonArray("specials") : new JsonArray()) {
                    if (sp.getAsJsonObject().get("id").getAsString().equals(a.task)) {
                        info = sp.getAsJsonObject();
                    }
                }
                JsonObject shown = new JsonObject();
                shown.add("subject", info.get("subject"));
                shown.add("title", info.get("title"));
                item.add("special", shown);
            } else {
                item.addProperty("type", "normal");
            }
            items.add(item);
        }
        return items;
    }

    /** The appointment "id" of the signed-in user. */
    static Appointment own(BackendServer s, Set<String> seeded, Call c) throws Fail {
        User user = c.user();
        seed(s, seeded, user);
        for (Appointment a : s.appointments) {
            if (a.id.equals(c.get("id")) && a.uid.equals(user.uid)) {
                return a;
            }
        }
        throw new Fail(BackendServer.BAD_REQUEST, "预约不存在");
    }

    static void seed(BackendServer s, Set<String> seeded, User user) {
        if (!seeded.add(user.uid)) {
            return;
        }
        for (JsonElement item : s.data.getAsJsonArray("seedAppointments")) {
            JsonObject seed = item.getAsJsonObject();
            long start = System.currentTimeMillis() / 60000 * 60 + seed.get("inMinutes").getAsLong() * 60;
            Appointment a = BackendServer.GSON.fromJson(seed, Appointment.class);
            a.id = UUID.randomUUID().toString().substring(0, 8);
            a.uid = user.uid;
            a.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start * 1000);
            a.clock = clock(start);
            s.appointments.add(a);
        }
    }

    static JsonObject teacherInfo(JsonObject teacher) {
        JsonObject info = new JsonObject();
        info.add("title", teacher.get("name"));
        info.addProperty("icon", teacher.has("icon") ? teacher.get("icon").getAsString() : "");
        return info;
    }

    /** The items of page "page" (from 1) of "size"; all of them without a size. */
    static JsonArray page(Call c, JsonArray all) {
        int size = c.getInt("size", all.size());
        JsonArray page = new JsonArray();
        for (int i = (c.getInt("page", 1) - 1) * size; i >= 0 && i < all.size() && page.size() < size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    static long start(Appointment a) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(a.date + " " + a.clock).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static String clock(long seconds) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(seconds * 1000);
    }

    static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
