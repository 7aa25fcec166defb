package standin;

import standin.BackendServer.Fail;
import standin.BackendServer.User;

/**
 * Binding or changing the signed-in user's phone, checked with the codes the server made.
 */
class PhoneOps {

    static void add(BackendServer s) {
        s.ops.put("user/changePhone", c -> {
            User user = c.user();
            String oldPhone = c.get("oldPhone");
            String newPhone = c.get("newPhone");
            if (!user.mobile.isEmpty() && (!user.mobile.equals(oldPhone) || !c.get("oldCode").equals(s.codes.get(oldPhone)))) {
                throw new Fail(BackendServer.BAD_REQUEST, "原手机号验证失败");
            }
            if (c.get("newCode").isEmpty() || !c.get("newCode").equals(s.codes.get(newPhone))) {
                throw new Fail(BackendServer.BAD_REQUEST, "验证码错误");
            }
            if (s.users.containsKey(newPhone)) {
                throw new Fail(BackendServer.BAD_REQUEST, "该手机号已绑定其他帐号");
            }
            s.codes.remove(oldPhone);
            s.codes.remove(newPhone);
            s.users.remove(user.mobile);
            user.mobile = newPhone;
            s.users.put(newPhone, user);
            return user;
        });
    }
}
