/*
 * Registers account, task, sign-in and VIP-card handlers in the server's ops table. The maps made
 * in add() are captured by those handlers and live only in memory with that server. signIn issues
 * a new token each time and drops the old one from byToken, so an earlier token stops resolving
 * the user.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.BackendServer.Fail;
import standin.BackendServer.Order;
import standin.BackendServer.User;

/**
 * Accounts beyond the SMS code: the phone check, third-party and one-key sign-in, binding a phone,
 * the grade picked after sign-up, tasks and the 14-day sign-in, and the VIP card centre.
 */
class AccountOps {

    /** A user's sign-ins: days in a row up to the last one, days in all. */
    static class Sign {
        int streak, total;
        String last = "";
    }

    static void add(BackendServer s) {
        // a platform account ("wechat:<code>") and the user it signs in as
        Map<String, User> platforms = new HashMap<>();
        Map<String, Sign> signs = new HashMap<>();
        Map<String, String> locations = new HashMap<>();
        // uid → the tasks the user has finished ("intro": the intro video watched)
        Map<String, Set<String>> finished = new HashMap<>();

        s.ops.put("user/checkPhone", c -> {
            if (!c.get("phone").matches("1\\d{10}")) {
                throw new Fail(BackendServer.BAD_REQUEST, "请输入正确的手机号");
            }
            JsonObject result = new JsonObject();
            result.addProperty("registered", s.users.containsKey(c.get("phone")));
            return result;
        });
        // The platform can't be asked here: its code stands for the platform account.
        s.ops.put("user/thirdLogin", c -> {
            if (c.get("code").isEmpty() || !c.get("type").matches("wechat|qq|weibo")) {
                throw new Fail(BackendServer.BAD_REQUEST, "授权失败，请重试");
            }
            String key = c.get("type") + ":" + c.get("code");
            User user = platforms.get(key);
            if (user == null) {
                user = s.newUser(key);
                user.mobile = "";
                user.name = "学员" + user.uid;
                platforms.put(key, user);
            }
            return signIn(s, user);
        });
        // No carrier can vouch for a number here.
        s.ops.put("user/oneKeyLogin", c -> {
            throw new Fail(BackendServer.BAD_REQUEST, "本机号码校验失败，请使用验证码登录");
        });
        s.ops.put("user/bindPhone", c -> {
            User user = c.user();
            String phone = c.get("phone");
            if (c.get("code").isEmpty() || !c.get("code").equals(s.codes.get(phone))) {
                throw new Fail(BackendServer.BAD_REQUEST, "验证码错误");
            }
            s.codes.remove(phone);
            User owner = s.users.get(phone);
            if (owner == null) {
                s.users.values().remove(user);
                user.mobile = phone;
                s.users.put(phone, user);
                return user;
            }
            // the phone has an account already: the platform account signs in as that one
            for (Map.Entry<String, User> platform : platforms.entrySet()) {
                if (platform.getValue() == user) {
                    platform.setValue(owner);
                }
            }
            s.byToken.remove(user.token);
            return signIn(s, owner);
        });
        s.ops.put("user/saveGrade", c -> {
            User user = c.user();
            if (!s.data.getAsJsonArray("grades").contains(new JsonPrimitive(c.get("grade")))) {
                throw new Fail(BackendServer.BAD_REQUEST, "请选择年级");
            }
            user.degree = c.get("grade");
            locations.put(user.uid, c.get("location"));
            // no notice has to be shown after sign-up
            return null;
        });

        s.ops.put("task/getTasks", c -> {
            User user = c.user();
            JsonArray tasks = new JsonArray();
            for (JsonElement element : s.data.getAsJsonArray("tasks")) {
                JsonObject task = element.getAsJsonObject().deepCopy();
                JsonElement kind = task.remove("kind");
                if (kind != null && kind.getAsString().equals("invite")) {
                    int done = Math.min(user.invited.size(), task.get("totalNum").getAsInt());
                    task.addProperty("finishNum", String.valueOf(done));
                    task.addProperty("isFinish", String.valueOf(done).equals(task.get("totalNum").getAsString()));
                }
                if (kind != null && finished.getOrDefault(user.uid, new HashSet<>()).contains(kind.getAsString())) {
                    task.addProperty("isFinish", true);
                }
                tasks.add(task);
            }
            return tasks;
        });
        // a task finished in the app (its link names it): its minutes are given once
        s.ops.put("task/finishTask", c -> {
            User user = c.user();
            JsonObject task = s.find("tasks", "kind", c.get("task"), "任务不存在");
            if (!finished.computeIfAbsent(user.uid, uid -> new HashSet<>()).add(c.get("task"))) {
                throw new Fail(BackendServer.BAD_REQUEST, "任务已完成");
            }
            user.free += task.get("rewardSeconds").getAsLong();
            return new JsonObject();
        });
        s.ops.put("task/getSignInfo", c -> signInfo(signs, c.user()));
        s.ops.put("task/signIn", c -> {
            User user = c.user();
            Sign sign = signs.computeIfAbsent(user.uid, uid -> new Sign());
            if (sign.last.equals(day(0))) {
                throw new Fail(BackendServer.BAD_REQUEST, "今天已经签到过了");
            }
            if (sign.total >= 14) {
                throw new Fail(BackendServer.BAD_REQUEST, "签到14天已完成");
            }
            sign.streak = sign.last.equals(day(-1)) ? sign.streak + 1 : 1;
            sign.total++;
            sign.last = day(0);
            user.free += s.data.get("signInRewardSeconds").getAsLong();
            return new JsonObject();
        });

        s.ops.put("order/getPreferentialCard", c -> {
            User user = c.user();
            JsonObject vip = new JsonObject();
            vip.addProperty("isVip", "-1");
            for (Order order : s.orders.values()) {
                if (order.paid && order.uid.equals(user.uid) && "vip".equals(order.kind)) {
                    JsonObject card = s.find("vipCards", "id", order.id, "会员卡不存在");
                    vip.addProperty("isVip", order.id);
                    vip.addProperty("title", card.get("title").getAsString());
                    vip.addProperty("icon", s.baseUrl() + "media/vip_" + order.id + ".png");
                }
            }
            JsonObject owner = new JsonObject();
            owner.addProperty("icon", user.icon);
            owner.addProperty("name", user.name);
            owner.add("vip", vip);
            JsonObject info = new JsonObject();
            info.add("card", s.data.get("vipCards"));
            info.add("user", owner);
            return info;
        });
    }

    static User signIn(BackendServer s, User user) {
        s.byToken.remove(user.token);
        user.token = UUID.randomUUID().toString();
        s.byToken.put(user.token, user);
        return user;
    }

    static JsonObject signInfo(Map<String, Sign> signs, User user) {
        Sign sign = signs.getOrDefault(user.uid, new Sign());
        boolean today = sign.last.equals(day(0));
        JsonObject info = new JsonObject();
        // the strip shows the days in a row, a week at a time; a missed day starts it again
        info.addProperty("day", today || sign.last.equals(day(-1)) ? (sign.streak - 1) % 7 + 1 : 0);
        info.addProperty("dayTotal", sign.total);
        info.addProperty("today", today);
        info.addProperty("end", false);
        JsonObject result = new JsonObject();
        result.add("user", info);
        return result;
    }

    static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }
}
