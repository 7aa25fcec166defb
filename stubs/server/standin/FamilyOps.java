package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Family binding (kinship) and profile updates of the stand-in. A user binds relatives by their
 * phone and an SMS code; each binding takes one identity of data "kinship" (mode "help" or
 * "invite") and keeps its history, seeded from data "kinshipHistory" of that mode.
 */
public class FamilyOps {

    static void add(BackendServer s) {
        // uid → the user's bindings: id, kid, type, status, mobile, label, img (+ history)
        Map<String, List<JsonObject>> bindings = new HashMap<>();
        int[] nextId = {10001};

        s.ops.put("kinship/getKinShips", c -> {
            List<JsonObject> mine = bindings.computeIfAbsent(c.user().uid, k -> new ArrayList<>());
            JsonArray list = new JsonArray();
            if (c.get("mode").equals("no")) {
                for (JsonObject binding : mine) {
                    JsonObject row = binding.deepCopy();
                    row.remove("history");
                    list.add(row);
                }
                return list;
            }
            if (!s.data.getAsJsonObject("kinship").has(c.get("mode"))) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "类型不存在");
            }
            for (JsonElement identity : s.data.getAsJsonObject("kinship").getAsJsonArray(c.get("mode"))) {
                JsonObject row = identity.getAsJsonObject().deepCopy();
                JsonObject bound = bound(mine, row.get("kid").getAsString());
                row.addProperty("id", bound == null ? "" : bound.get("id").getAsString());
                row.addProperty("type", c.get("mode"));
                row.addProperty("status", bound == null ? "0" : "1");
                list.add(row);
            }
            return list;
        });
        s.ops.put("kinship/requestCode", c -> {
            c.user();
            if (!c.get("phone").matches("1\\d{10}")) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "请输入正确的手机号");
            }
            // the bind form takes a 4-digit code
            String code = String.format(Locale.US, "%04d", s.random.nextInt(10000));
            s.codes.put(c.get("phone"), code);
            System.out.println("[backend] 亲属验证码 " + c.get("phone") + ": " + code);
            return new JsonObject();
        });
        s.ops.put("kinship/bind", c -> {
            List<JsonObject> mine = bindings.computeIfAbsent(c.user().uid, k -> new ArrayList<>());
            String phone = c.get("phone");
            if (c.get("code").isEmpty() || !c.get("code").equals(s.codes.get(phone))) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "验证码错误");
            }
            JsonObject identity = null;
            if (s.data.getAsJsonObject("kinship").has(c.get("type"))) {
                for (JsonElement item : s.data.getAsJsonObject("kinship").getAsJsonArray(c.get("type"))) {
                    if (item.getAsJsonObject().get("kid").getAsString().equals(c.get("kid"))) {
                        identity = item.getAsJsonObject();
                    }
                }
            }
            if (identity == null) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "身份不存在");
            }
            if (bound(mine, c.get("kid")) != null) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "该身份已绑定");
            }
            s.codes.remove(phone);
            JsonObject binding = identity.deepCopy();
            binding.addProperty("id", "B" + nextId[0]++);
            binding.addProperty("type", c.get("type"));
            binding.addProperty("status", "1");
            binding.addProperty("mobile", phone);
            JsonArray history = s.data.getAsJsonObject("kinshipHistory").getAsJsonArray(c.get("type")).deepCopy();
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            for (JsonElement row : history) {
                row.getAsJsonObject().addProperty("ctime", day);
            }
            binding.add("history", history);
            mine.add(binding);
            return new JsonObject();
        });
        s.ops.put("kinship/unbind", c -> {
            List<JsonObject> mine = bindings.computeIfAbsent(c.user().uid, k -> new ArrayList<>());
            mine.remove(binding(mine, c));
            return new JsonObject();
        });
        s.ops.put("kinship/getDetail", c -> {
            JsonObject binding = binding(bindings.computeIfAbsent(c.user().uid, k -> new ArrayList<>()), c);
            JsonArray history = binding.getAsJsonArray("history");
            JsonArray page = new JsonArray();
            int size = c.getInt("size", 10);
            for (int i = (c.getInt("page", 1) - 1) * size; i >= 0 && i < history.size() && page.size() < size; i++) {
                page.add(history.get(i));
            }
            JsonObject info = new JsonObject();
            info.addProperty("reta_name", binding.get("label").getAsString());
            JsonObject detail = new JsonObject();
            detail.add("list", page);
            detail.add("info", info);
            return detail;
        });

        s.ops.put("user/updateUser", c -> {
            BackendServer.User user = c.user();
            if (c.get("name").trim().isEmpty()) {
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "昵称不能为空");
            }
            user.name = c.get("name").trim();
            user.gender = c.get("gender").isEmpty() ? user.gender : c.get("gender");
            user.icon = c.get("icon").isEmpty() ? user.icon : c.get("icon");
            return user;
        });
    }

    /**
     * A friend signs up through the user's invite link (the invite page lives outside the app): a
     * new account for the phone, recorded in the inviter's invite log.
     */
    public static void signUpByInvite(BackendServer s, String inviterUid, String phone) {
        synchronized (s) {
            BackendServer.User inviter = null;
            for (BackendServer.User user : s.users.values()) {
                if (user.uid.equals(inviterUid)) {
                    inviter = user;
                }
            }
            if (inviter != null) {
                s.newUser(phone);
                inviter.invited.add(phone);
                inviter.free += s.data.get("inviteRewardSeconds").getAsLong();
            }
        }
    }

    static JsonObject bound(List<JsonObject> bindings, String kid) {
        for (JsonObject binding : bindings) {
            if (binding.get("kid").getAsString().equals(kid)) {
                return binding;
            }
        }
        return null;
    }

    static JsonObject binding(List<JsonObject> bindings, BackendServer.Call c) throws BackendServer.Fail {
        for (JsonObject binding : bindings) {
            if (binding.get("id").getAsString().equals(c.get("id")) && binding.get("type").getAsString().equals(c.get("type"))) {
                return binding;
            }
        }
        throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "绑定关系不存在");
    }
}
