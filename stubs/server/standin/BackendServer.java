package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stands in for the app's own backend, which can't be had here: a small HTTP server on loopback
 * (the JDK's com.sun.net.httpserver). State is in memory, seeded from backend-data.json beside this
 * folder; every answer is computed from that state and the request.
 * <p>
 * An operation is a POST of form fields to /area/name (the table in {@link #addOps()}); the field
 * "token" names the signed-in user. Every answer is {"retcode": "2000000" | code, "msg", "data"}.
 * Orders are created unpaid and only a test's call to {@link #markPaid(String)} pays one.
 * <p>
 * Run alone: mvn -B -ntp -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java
 * -Dexec.mainClass=standin.BackendServer -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
public class BackendServer {

    public static final String OK = "2000000";
    public static final String PENDING = "8020002";
    public static final String NOT_LOGGED_IN = "4010001";
    public static final String BAD_REQUEST = "4000001";

    static final Gson GSON = new Gson();

    /** One operation: answers data, or throws Fail for an error answer. */
    public interface Op {
        Object handle(Call call) throws Fail;
    }

    public static class Fail extends Exception {
        final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its fields and the user its token names (null without a token). */
    public static class Call {
        final Map<String, String> params;
        final User user;

        Call(Map<String, String> params, User user) {
            this.params = params;
            this.user = user;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key, int defValue) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return defValue;
            }
        }

        public User user() throws Fail {
            if (user == null) {
                throw new Fail(NOT_LOGGED_IN, "请先登录");
            }
            return user;
        }
    }

    /** The UserInfo the app receives; transient fields stay on the server. */
    public static class User {
        public String uid, name, mobile, degree = "", icon = "", gender = "0", isNovice = "1", token;
        transient String version = "";
        transient long free, charge;
        transient Map<String, JsonArray> messages = new HashMap<>();
        transient Map<String, Integer> unread = new HashMap<>();
        transient List<String> invited = new ArrayList<>();
    }

    public static class Order {
        public String oid, uid, kind, id, ids, price;
        public boolean paid;
        public String payType = "", minute = "";
        public boolean deleted;
        public long ctime = System.currentTimeMillis();
    }

    public static class Appointment {
        public String id, uid, tid, date, clock, task;
        public String status = "0", uuid = "", roomtoken = "", audioUrl = "";
    }

    final Map<String, Op> ops = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, User> byToken = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final List<Appointment> appointments = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, JsonObject> ratings = new HashMap<>();
    final Random random = new Random();
    JsonObject data;
    /** The one plain image served for every image the data names (media/*.png). */
    byte[] placeholder;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend stand-in on " + server.baseUrl());
    }

    /** Starts on loopback; port 0 takes a free port (see port()). */
    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", baseUrl());
            data = JsonParser.parseString(text).getAsJsonObject();
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("/placeholder.png")) {
            placeholder = in.readAllBytes();
        }
        addOps();
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last SMS code made for the phone (also written to the log). */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Pays an order: the only way an order becomes paid. */
    public synchronized void markPaid(String oid) {
        Order order = orders.get(oid);
        order.paid = true;
        // a paid recharge adds its answer minutes to the buyer's account
        for (User user : users.values()) {
            if (user.uid.equals(order.uid) && !order.minute.isEmpty()) {
                user.charge += Long.parseLong(order.minute) * 60;
            }
        }
    }

    /** The rating given to a lesson, by its id; null before one is given. */
    public synchronized JsonObject rating(String id) {
        return ratings.get(id);
    }

    /** The account of the phone as the server holds it; null before its first sign-in. */
    public synchronized User user(String phone) {
        return users.get(phone);
    }

    public synchronized List<Appointment> appointments() {
        return new ArrayList<>(appointments);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** Sets a teacher's answer state ("1" online, "0" offline, other busy), as the teacher's own app would. */
    public synchronized void setTeacherStatus(String tid, String status) throws Fail {
        find("teacherProfiles", "tid", tid, "老师不存在").addProperty("status", status);
    }

    /** Sets the answer time (seconds) a user has left, as calls that used it up would. */
    public synchronized void setAnswerTime(String phone, long seconds) {
        users.get(phone).free = seconds;
        users.get(phone).charge = 0;
    }

    private void addOps() {
        // accounts
        ops.put("user/sendCode", c -> {
            String code = String.format(Locale.US, "%04d", random.nextInt(10000));
            codes.put(c.get("phone"), code);
            System.out.println("[backend] 验证码 " + c.get("phone") + ": " + code);
            return new JsonObject();
        });
        ops.put("user/loginByCode", c -> {
            String phone = c.get("phone");
            if (c.get("code").isEmpty() || !c.get("code").equals(codes.get(phone))) {
                throw new Fail(BAD_REQUEST, "验证码错误");
            }
            codes.remove(phone);
            User user = users.get(phone);
            if (user == null) {
                user = newUser(phone);
            }
            byToken.remove(user.token);
            user.token = UUID.randomUUID().toString();
            byToken.put(user.token, user);
            return user;
        });
        ops.put("user/getProfile", c -> {
            User user = c.user();
            JsonObject consume = new JsonObject();
            consume.addProperty("free", user.free);
            consume.addProperty("charge", user.charge);
            consume.addProperty("surplus_total", user.free + user.charge);
            consume.addProperty("expire", "");
            JsonObject profile = new JsonObject();
            profile.add("consume", consume);
            return profile;
        });
        ops.put("user/updateDegree", c -> {
            User user = c.user();
            if (!data.getAsJsonArray("grades").contains(new JsonPrimitive(c.get("degree")))) {
                throw new Fail(BAD_REQUEST, "年级不存在");
            }
            user.degree = c.get("degree");
            return new JsonObject();
        });
        ops.put("user/updateVersion", c -> {
            c.user().version = c.get("version");
            return new JsonObject();
        });

        // subjects, banners, courses
        ops.put("subject/getList", c -> data.get("subjects"));
        ops.put("subject/getBannerList", c -> data.get("banners"));
        ops.put("course/getCourses", c -> data.get("coursePage"));
        ops.put("course/getVideoPlayInfo", c -> find("videos", "vid", c.get("vid"), "视频不存在"));

        // appointments
        ops.put("appointment/getSubjects", c -> {
            JsonArray dates = new JsonArray();
            Calendar day = Calendar.getInstance();
            for (int i = 0; i < data.get("days").getAsInt(); i++) {
                dates.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return dates;
        });
        ops.put("appointment/fetchList", c -> {
            JsonObject period = find("periods", "period", c.get("period"), "时段不存在");
            JsonArray slots = new JsonArray();
            int key = 0;
            for (JsonElement clock : period.getAsJsonArray("clocks")) {
                Appointment mine = null;
                for (Appointment a : appointments) {
                    if (c.user != null && a.uid.equals(c.user.uid) && a.date.equals(c.get("date")) && a.clock.equals(clock.getAsString())) {
                        mine = a;
                    }
                }
                boolean free = false;
                for (JsonElement teacher : data.getAsJsonArray("teachers")) {
                    free |= isFree(teacher.getAsJsonObject(), c.get("date"), clock.getAsString());
                }
                JsonObject slot = new JsonObject();
                slot.addProperty("clock", clock.getAsString());
                slot.addProperty("key", key++);
                slot.addProperty("state", free);
                slot.addProperty("hasSub", mine != null);
                slot.addProperty("uid", mine == null ? "" : mine.uid);
                slots.add(slot);
            }
            return slots;
        });
        ops.put("appointment/getTimes", c -> {
            JsonObject teacher = find("teachers", "tid", c.get("tid"), "老师不存在");
            JsonArray time = new JsonArray();
            for (JsonElement p : data.getAsJsonArray("periods")) {
                JsonArray times = new JsonArray();
                for (JsonElement clock : p.getAsJsonObject().getAsJsonArray("clocks")) {
                    Appointment booked = booked(c.get("tid"), c.get("date"), clock.getAsString());
                    JsonObject t = new JsonObject();
                    t.addProperty("clock", clock.getAsString());
                    t.addProperty("hasSub", booked != null);
                    t.addProperty("state", isFree(teacher, c.get("date"), clock.getAsString()));
                    t.addProperty("uid", booked == null ? "" : booked.uid);
                    times.add(t);
                }
                JsonObject group = new JsonObject();
                group.addProperty("title", p.getAsJsonObject().get("title").getAsString());
                group.add("times", times);
                time.add(group);
            }
            JsonObject info = new JsonObject();
            info.add("time", time);
            return info;
        });
        ops.put("appointment/commitAppointment", c -> {
            User user = c.user();
            JsonObject teacher = find("teachers", "tid", c.get("tid"), "老师不存在");
            List<String> clocks = freeClocks(teacher, c);
            JsonObject info = new JsonObject();
            info.addProperty("date", c.get("date"));
            info.addProperty("times", clocks.size() * 60 + "分钟");
            info.addProperty("teacherName", teacher.get("name").getAsString());
            info.addProperty("surplus_total", (user.free + user.charge) / 60 + "分钟");
            JsonArray subTimes = new JsonArray();
            for (String clock : clocks) {
                JsonObject range = new JsonObject();
                range.addProperty("timeRange", clock + "-" + String.format(Locale.US, "%02d", Integer.parseInt(clock.substring(0, 2)) + 1) + clock.substring(2));
                subTimes.add(range);
            }
            info.add("subTimes", subTimes);
            return info;
        });
        ops.put("appointment/submitAppointment", c -> {
            User user = c.user();
            for (String clock : freeClocks(find("teachers", "tid", c.get("tid"), "老师不存在"), c)) {
                Appointment a = new Appointment();
                a.id = UUID.randomUUID().toString().substring(0, 8);
                a.uid = user.uid;
                a.tid = c.get("tid");
                a.date = c.get("date");
                a.clock = clock;
                a.task = c.get("task");
                appointments.add(a);
            }
            return new JsonObject();
        });

        // orders
        ops.put("live/createOrder", c -> {
            Order order = new Order();
            order.oid = "O" + (10001 + orders.size());
            order.uid = c.user().uid;
            order.kind = c.get("kind");
            order.id = c.get("id");
            order.ids = c.get("ids");
            order.price = c.get("price");
            orders.put(order.oid, order);
            return order.oid;
        });
        ops.put("order/queryOrder", c -> {
            Order order = orders.get(c.get("orderId"));
            if (order == null || !order.uid.equals(c.user().uid)) {
                throw new Fail(BAD_REQUEST, "订单不存在");
            }
            if (!order.paid) {
                throw new Fail(PENDING, "订单未支付");
            }
            return order.oid;
        });

        // messages, invites, upload
        for (String kind : Arrays.asList("system", "course", "reply")) {
            String name = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
            ops.put("message/get" + name + "Messages", c -> {
                JsonArray all = c.user().messages.get(kind);
                JsonArray page = new JsonArray();
                int size = c.getInt("size", 20);
                for (int i = (c.getInt("page", 1) - 1) * size; i >= 0 && i < all.size() && page.size() < size; i++) {
                    page.add(all.get(i));
                }
                return page;
            });
            ops.put("message/clear" + name + "Unread", c -> {
                c.user().unread.put(kind, 0);
                return new JsonObject();
            });
        }
        ops.put("message/getUnreadMessageInfo", c -> {
            Map<String, Integer> unread = c.user().unread;
            JsonObject info = new JsonObject();
            info.addProperty("remind", String.valueOf(unread.get("course")));
            info.addProperty("notice", String.valueOf(unread.get("system")));
            info.addProperty("consumeCmt", String.valueOf(unread.get("reply")));
            info.addProperty("total", unread.get("course") + unread.get("system") + unread.get("reply"));
            return info;
        });
        ops.put("invite/getInviteLog", c -> {
            User user = c.user();
            long reward = data.get("inviteRewardSeconds").getAsLong() / 60;
            JsonArray tips = new JsonArray();
            String[][] values = {{"已邀请", user.invited.size() + "人"}, {"每邀请1人得", reward + "分钟"},
                    {"累计获得", user.invited.size() * reward + "分钟"}};
            for (String[] value : values) {
                JsonObject tip = new JsonObject();
                tip.addProperty("title", value[0]);
                tip.addProperty("value", value[1]);
                tips.add(tip);
            }
            JsonArray list = new JsonArray();
            for (String phone : user.invited) {
                JsonObject row = new JsonObject();
                row.addProperty("name", users.get(phone).name);
                row.addProperty("mobile", phone.substring(0, 3) + "****" + phone.substring(7));
                row.addProperty("value", "+" + reward + "分钟");
                list.add(row);
            }
            JsonObject log = new JsonObject();
            log.add("tips", tips);
            log.add("list", list);
            return log;
        });
        ops.put("upload/upload", c -> {
            String path = "files/" + c.user().uid + "_" + (files.size() + 1) + "_" + c.get("name");
            files.put(path, Base64.getDecoder().decode(c.get("file")));
            return baseUrl() + path;
        });
        PhoneOps.add(this);
        RatingOps.add(this);
        PayOps.add(this);
        FamilyOps.add(this);
        TeacherOps.add(this);
        LiveOps.add(this);
        MyCourseOps.add(this);
        AccountOps.add(this);
        CourseOps.add(this);
    }

    User newUser(String phone) {
        User user = new User();
        user.uid = String.valueOf(10001 + users.size());
        user.mobile = phone;
        user.name = "学员" + phone.substring(Math.max(0, phone.length() - 4));
        user.free = data.get("newUserFreeSeconds").getAsLong();
        for (Map.Entry<String, JsonElement> kind : data.getAsJsonObject("messages").entrySet()) {
            user.messages.put(kind.getKey(), kind.getValue().getAsJsonArray().deepCopy());
            user.unread.put(kind.getKey(), kind.getValue().getAsJsonArray().size());
        }
        users.put(phone, user);
        return user;
    }

    JsonObject find(String list, String key, String value, String missing) throws Fail {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().has(key) && item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        throw new Fail(BAD_REQUEST, missing);
    }

    Appointment booked(String tid, String date, String clock) {
        for (Appointment a : appointments) {
            if (a.tid.equals(tid) && a.date.equals(date) && a.clock.equals(clock)) {
                return a;
            }
        }
        return null;
    }

    boolean isFree(JsonObject teacher, String date, String clock) {
        return teacher.getAsJsonArray("free").contains(new JsonPrimitive(clock))
                && booked(teacher.get("tid").getAsString(), date, clock) == null;
    }

    /** The requested clocks ("09:00,14:00"), each one free with the teacher on the date. */
    List<String> freeClocks(JsonObject teacher, Call c) throws Fail {
        List<String> clocks = new ArrayList<>();
        for (String clock : c.get("clocks").split(",")) {
            if (!isFree(teacher, c.get("date"), clock.trim())) {
                throw new Fail(BAD_REQUEST, "所选时段不可预约");
            }
            clocks.add(clock.trim());
        }
        return clocks;
    }

    private synchronized JsonObject answer(String path, Map<String, String> params) {
        JsonObject envelope = new JsonObject();
        try {
            Op op = ops.get(path);
            if (op == null) {
                throw new Fail("4040000", "接口不存在");
            }
            String token = params.get("token");
            User user = token == null || token.isEmpty() ? null : byToken.get(token);
            if (user == null && token != null && !token.isEmpty()) {
                throw new Fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
            }
            JsonElement result = GSON.toJsonTree(op.handle(new Call(params, user)));
            envelope.addProperty("retcode", OK);
            envelope.addProperty("msg", "成功");
            envelope.add("data", result);
        } catch (Fail fail) {
            envelope.addProperty("retcode", fail.code);
            envelope.addProperty("msg", fail.getMessage());
        }
        return envelope;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] out;
        byte[] file;
        synchronized (this) {
            file = files.get(path);
        }
        if (file == null && path.startsWith("media/") && path.endsWith(".png")) {
            file = placeholder;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        if (file != null) {
            out = file;
        } else {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            out = GSON.toJson(answer(path, params)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
