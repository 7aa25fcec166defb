package standin;

import com.google.gson.JsonObject;

import standin.BackendServer.Fail;

/**
 * A pupil's rating of the teacher of a finished lesson.
 */
class RatingOps {

    static void add(BackendServer s) {
        s.ops.put("comment/commentTeacher", c -> {
            BackendServer.User user = c.user();
            int score = c.getInt("score", 0);
            if (score < 1 || score > 5) {
                throw new Fail(BackendServer.BAD_REQUEST, "请选择评分");
            }
            JsonObject rating = new JsonObject();
            rating.addProperty("score", score);
            rating.addProperty("content", c.get("content"));
            rating.addProperty("type", c.get("type"));
            // the rating's reward minutes, once per lesson
            if (s.ratings.put(c.get("id"), rating) == null) {
                user.free += s.data.get("commentRewardSeconds").getAsLong();
            }
            return new JsonObject();
        });
    }
}
