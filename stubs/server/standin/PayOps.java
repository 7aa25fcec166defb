package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.BackendServer.Call;
import standin.BackendServer.Fail;
import standin.BackendServer.Order;
import standin.BackendServer.User;

/**
 * Payments: what an order costs, the order to pay through a channel, answer minutes, the user's
 * orders and VIP purchases. Orders stay unpaid (queryOrder answers pending) until a test pays one.
 */
class PayOps {

    static void add(BackendServer s) {
        s.ops.put("order/getPayInfo", c -> {
            JsonObject info = new JsonObject();
            if (c.get("kind").equals("lesson")) {
                item(s, "lesson", c.get("id"));
                // the new-user coupon, until a lesson has been paid
                boolean paidLesson = false;
                for (Order order : s.orders.values()) {
                    paidLesson |= order.uid.equals(c.user().uid) && order.kind.equals("lesson") && order.paid;
                }
                if (!paidLesson) {
                    info.add("couponInfo", s.data.get("lessonCoupon"));
                }
                return info;
            }
            Order order = own(s, c, c.get("id"));
            JsonObject item = item(s, order.kind, order.id);
            if (order.kind.equals("live")) {
                JsonObject live = new JsonObject();
                live.add("title", item.get("title"));
                live.add("time", item.get("time"));
                live.addProperty("price", order.price);
                JsonObject teacher = s.find("teachers", "tid", item.get("tid").getAsString(), "老师不存在");
                JsonObject teacherInfo = new JsonObject();
                teacherInfo.add("name", teacher.get("name"));
                teacherInfo.add("icon", TeacherOps.profile(s, teacher).get("icon"));
                info.add("live", live);
                info.add("subject_info", LiveOps.subject(s, item));
                info.add("teacher_info", teacherInfo);
            } else if (order.kind.equals("vip")) {
                JsonObject vip = new JsonObject();
                vip.add("degree", item.get("degree"));
                vip.add("tips", item.get("title"));
                vip.addProperty("price", order.price);
                info.add("vip", vip);
            } else {
                // a knowledge package, whole ("knowledge") or some of its courses ("course")
                List<String> ids = Arrays.asList(order.ids.split(","));
                JsonArray courses = new JsonArray();
                for (JsonElement course : item.getAsJsonArray("buyList")) {
                    if (ids.contains(course.getAsJsonObject().get("id").getAsString())) {
                        courses.add(course);
                    }
                }
                JsonObject knowledge = new JsonObject();
                knowledge.add("title", item.get("title"));
                knowledge.addProperty("num", String.valueOf(courses.size()));
                knowledge.addProperty("price", order.price);
                info.addProperty("type", order.kind);
                info.add("knowledge", knowledge);
                info.add("course", courses);
            }
            return info;
        });
        // id: an unpaid order of the user (live, VIP, knowledge), or the lesson of a new order
        s.ops.put("order/createPayOrder", c -> {
            Order order = s.orders.get(c.get("id"));
            if (order == null) {
                item(s, c.get("orderType"), c.get("id"));
                order = newOrder(s, c.user(), c.get("orderType"), c.get("id"), c.get("amount"));
            } else {
                own(s, c, order.oid);
            }
            order.payType = c.get("payType");
            return payOrder(s, order);
        });
        // oid: the package's pid, "0" for a custom number of minutes
        s.ops.put("order/createAnswerOrder", c -> {
            Order order = newOrder(s, c.user(), c.get("orderType"), c.get("oid"), c.get("amount"));
            order.minute = c.get("minute");
            order.payType = c.get("payType");
            return payOrder(s, order);
        });
        s.ops.put("order/getRechargeInfo", c -> {
            c.user();
            return s.data.get("recharge");
        });
        s.ops.put("order/getOrderList", c -> {
            JsonArray rows = new JsonArray();
            for (Order order : mine(s, c.user(), null)) {
                // an unpaid order is closed once a newer one for the same thing is made
                boolean closed = false;
                for (Order other : mine(s, c.user(), order.kind)) {
                    closed |= !order.paid && other.id.equals(order.id) && other.oid.compareTo(order.oid) > 0;
                }
                JsonObject row = new JsonObject();
                row.addProperty("oid", order.oid);
                row.addProperty("title", title(s, order));
                row.addProperty("price", order.price);
                row.addProperty("shareUrl", s.baseUrl() + "h5/pay/" + order.oid);
                row.addProperty("icon", "");
                row.addProperty("status", order.paid ? 10 : closed ? -1 : 0);
                row.addProperty("statusText", order.paid ? "已支付" : closed ? "已关闭" : "待支付");
                rows.add(row);
            }
            return page(rows, c);
        });
        s.ops.put("order/deleteOrder", c -> {
            own(s, c, c.get("oid")).deleted = true;
            return new JsonObject();
        });
        s.ops.put("order/getVipPurchases", c -> {
            JsonArray rows = new JsonArray();
            for (Order order : mine(s, c.user(), "vip")) {
                if (order.paid) {
                    JsonObject row = new JsonObject();
                    row.addProperty("title", title(s, order));
                    row.addProperty("price", order.price);
                    row.addProperty("ctime", time(order.ctime));
                    rows.add(row);
                }
            }
            return page(rows, c);
        });
        s.ops.put("order/getAnswerDetails", c -> {
            JsonArray rows = new JsonArray();
            rows.add(detail("新用户赠送", "", s.data.get("newUserFreeSeconds").getAsLong() / 60 + "分"));
            for (Order order : mine(s, c.user(), "recharge")) {
                if (order.paid) {
                    rows.add(detail("购买时长", time(order.ctime), order.minute + "分"));
                }
            }
            return rows;
        });
    }

    /** The thing an order is for; a lesson is looked up in the course page. */
    static JsonObject item(BackendServer s, String kind, String id) throws Fail {
        switch (kind) {
            case "lesson":
                for (JsonElement course : s.data.getAsJsonObject("coursePage").getAsJsonArray("course")) {
                    for (JsonElement lesson : course.getAsJsonObject().getAsJsonArray("list")) {
                        if (lesson.getAsJsonObject().get("id").getAsString().equals(id)) {
                            return lesson.getAsJsonObject();
                        }
                    }
                }
                throw new Fail(BackendServer.BAD_REQUEST, "课程不存在");
            case "live":
                return s.find("lives", "id", id, "直播课不存在");
            case "vip":
                return s.find("vipCards", "id", id, "会员卡不存在");
            case "recharge":
                return new JsonObject();
            default:
                return s.find("knowledge", "kid", id, "知识包不存在");
        }
    }

    static String title(BackendServer s, Order order) throws Fail {
        return order.kind.equals("recharge") ? "购买时长" + order.minute + "分钟" : item(s, order.kind, order.id).get("title").getAsString();
    }

    static Order own(BackendServer s, Call c, String oid) throws Fail {
        Order order = s.orders.get(oid);
        if (order == null || order.deleted || !order.uid.equals(c.user().uid)) {
            throw new Fail(BackendServer.BAD_REQUEST, "订单不存在");
        }
        return order;
    }

    /** The user's orders (of one kind, or all), newest first. */
    static List<Order> mine(BackendServer s, User user, String kind) {
        List<Order> list = new ArrayList<>();
        for (Order order : s.orders.values()) {
            if (order.uid.equals(user.uid) && !order.deleted && (kind == null || order.kind.equals(kind))) {
                list.add(order);
            }
        }
        list.sort((a, b) -> b.oid.compareTo(a.oid));
        return list;
    }

    static Order newOrder(BackendServer s, User user, String kind, String id, String price) {
        Order order = new Order();
        order.oid = "O" + (10001 + s.orders.size());
        order.uid = user.uid;
        order.kind = kind;
        order.id = id;
        order.ids = "";
        order.price = price;
        s.orders.put(order.oid, order);
        return order;
    }

    /** What the app hands to the channel's SDK; the stand-ins of stubs/sdk never pay it. */
    static JsonObject payOrder(BackendServer s, Order order) {
        String payMessage;
        if (order.payType.equals("wxpay") || order.payType.equals("qqpay")) {
            JsonObject req = new JsonObject();
            // appid and partnerid are fixed text and sign is a random hex number, so no client
            // could pay this request. A real WeChat app-pay request carries the merchant's own app
            // id and partner id, a prepay id issued by WeChat Pay, and a sign computed over the
            // other fields with the merchant key.
            req.addProperty("appid", "standin");
            req.addProperty("partnerid", "standin");
            req.addProperty("prepayid", "pp" + order.oid);
            req.addProperty("noncestr", Long.toHexString(s.random.nextLong()));
            req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.addProperty("package", "Sign=WXPay");
            req.addProperty("sign", Long.toHexString(s.random.nextLong()));
            payMessage = req.toString();
        } else {
            // A real Alipay app-pay order string also carries the app id, the method, biz_content
            // (which holds the trade number and amount) and an RSA signature. This one holds only
            // the order number and the price, so the Alipay SDK could not pay it.
            payMessage = "out_trade_no=" + order.oid + "&total_amount=" + order.price;
        }
        JsonObject info = new JsonObject();
        info.addProperty("orderId", order.oid);
        info.addProperty("payMessage", payMessage);
        info.addProperty("shareUrl", s.baseUrl() + "h5/pay/" + order.oid);
        return info;
    }

    static JsonArray page(JsonArray all, Call c) {
        JsonArray page = new JsonArray();
        int size = c.getInt("size", 20);
        for (int i = (c.getInt("page", 1) - 1) * size; i >= 0 && i < all.size() && page.size() < size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    static JsonObject detail(String note, String ctime, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("note", note);
        row.addProperty("ctime", ctime);
        row.addProperty("exprie", "长期有效");
        row.addProperty("time", time);
        row.addProperty("operate", "1");
        return row;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }
}
