package app.edu.data.user;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renvenia.common.location.LocationInfo;
import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.SignInfo;
import com.renvenia.model.entity.TaskCenterInfo;
import com.renvenia.model.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import app.main.core.callback.ApiCallback;
import app.main.data.api.ApiClient;
import app.util.NetworkUtils;

/**
 * The signed-in user and its token, kept in preferences so that a restart stays signed in.
 */
public class UserManager {

    private static final String KEY_USER = "user_info";
    private static UserManager instance;

    private UserInfo userInfo;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
            instance.userInfo = NetworkUtils.getObject(KEY_USER, UserInfo.class);
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getToken() {
        return userInfo == null ? null : userInfo.token;
    }

    public boolean isLogin() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.token);
    }

    public boolean isPhoneBound() {
        return isLogin() && !TextUtils.isEmpty(userInfo.mobile);
    }

    /** The grade is the one thing a new account has to fill in. */
    public boolean isInfoComplete() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.degree);
    }

    public void clearUser() {
        userInfo = null;
        NetworkUtils.putString(KEY_USER, null);
    }

    private void saveUser(UserInfo info) {
        userInfo = info;
        NetworkUtils.putObject(KEY_USER, info);
    }

    public void sendCode(String phone, ApiCallback callback) {
        ApiClient.post("user/sendCode", ApiClient.params("phone", phone), Object.class, callback);
    }

    /** Signs in (a new phone makes a new account); onSuccess gets the UserInfo. */
    public void loginByCode(String phone, String code, ApiCallback callback) {
        ApiClient.post("user/loginByCode", ApiClient.params("phone", phone, "code", code), UserInfo.class, new Forward(callback) {
            @Override
            public void onSuccess(Object object) {
                saveUser((UserInfo) object);
                callback.onSuccess(object);
            }
        });
    }

    public void getProfile(ApiCallback callback) {
        ApiClient.post("user/getProfile", ApiClient.params(), ProfileInfo.class, callback);
    }

    /** params: uid, degree. */
    public void updateDegree(final HashMap<String, String> params, ApiCallback callback) {
        ApiClient.post("user/updateDegree", params, Object.class, new Forward(callback) {
            @Override
            public void onSuccess(Object object) {
                userInfo.degree = params.get("degree");
                saveUser(userInfo);
                callback.onSuccess(object);
            }
        });
    }

    /** params: uid, version. */
    public void updateVersion(HashMap<String, String> params, ApiCallback callback) {
        ApiClient.post("user/updateVersion", params, Object.class, callback);
    }

    /** Binds a phone, or changes the bound one (old phone and its code, then the new ones). */
    public void changePhone(String oldPhone, String oldCode, String newPhone, String newCode, ApiCallback callback) {
        ApiClient.post("user/changePhone", ApiClient.params("oldPhone", oldPhone, "oldCode", oldCode, "newPhone", newPhone, "newCode", newCode),
                UserInfo.class, new Forward(callback) {
            @Override
            public void onSuccess(Object object) {
                userInfo.mobile = ((UserInfo) object).mobile;
                saveUser(userInfo);
                callback.onSuccess(object);
            }
        });
    }

    /** Saves name, gender and icon; onSuccess gets the updated UserInfo. */
    public void updateUser(UserInfo info, ApiCallback callback) {
        ApiClient.post("user/updateUser", ApiClient.params("name", info.name, "gender", info.gender, "icon", info.icon), UserInfo.class, new Forward(callback) {
            @Override
            public void onSuccess(Object object) {
                saveUser((UserInfo) object);
                callback.onSuccess(object);
            }
        });
    }

    /** Hands every answer on to the caller's callback; onSuccess first keeps what it needs. */
    private abstract static class Forward extends ApiCallback {
        final ApiCallback callback;

        Forward(ApiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(String error) {
            callback.onError(error);
        }

        @Override
        public void onFailure() {
            callback.onFailure();
        }

        @Override
        public void onComplete() {
            callback.onComplete();
        }
    }

    /** onSuccess gets {registered}; an ill-formed number is an error. */
    public void checkPhone(String phone, ApiCallback callback) {
        ApiClient.post("user/checkPhone", ApiClient.params("phone", phone), Object.class, callback);
    }

    /** Signs in with a platform's code (type "wechat", "qq", "weibo"); onSuccess gets the UserInfo. */
    public void thirdLogin(String code, String type, ApiCallback callback) {
        ApiClient.post("user/thirdLogin", ApiClient.params("code", code, "type", type), UserInfo.class, keepUser(callback));
    }

    /** Signs in with the carrier's one-key token; onSuccess gets the UserInfo. */
    public void oneKeyLogin(String loginToken, ApiCallback callback) {
        ApiClient.post("user/oneKeyLogin", ApiClient.params("loginToken", loginToken), UserInfo.class, keepUser(callback));
    }

    /** Binds the phone to the signed-in (third-party) user; onSuccess gets the UserInfo. */
    public void bindPhone(String phone, String code, UserInfo info, String platform, ApiCallback callback) {
        ApiClient.post("user/bindPhone", ApiClient.params("phone", phone, "code", code, "uid", info == null ? "" : info.uid,
                "platform", platform), UserInfo.class, keepUser(callback));
    }

    /** Saves the grade picked after sign-up and where the user is; onSuccess gets a ForceShowInfo or null. */
    public void saveGrade(final String grade, String locationText, LocationInfo location, ApiCallback callback) {
        ApiClient.post("user/saveGrade", ApiClient.params("grade", grade, "location", locationText,
                "province", location == null ? "" : location.province, "city", location == null ? "" : location.city),
                ForceShowInfo.class, new Forward(callback) {
                    @Override
                    public void onSuccess(Object object) {
                        userInfo.degree = grade;
                        saveUser(userInfo);
                        callback.onSuccess(object);
                    }
                });
    }

    public void getTasks(ApiCallback callback) {
        ApiClient.post("task/getTasks", ApiClient.params(), new TypeToken<ArrayList<TaskCenterInfo>>() {
        }.getType(), callback);
    }

    public void getSignInfo(ApiCallback callback) {
        ApiClient.post("task/getSignInfo", ApiClient.params(), SignInfo.class, callback);
    }

    public void signIn(ApiCallback callback) {
        ApiClient.post("task/signIn", ApiClient.params(), Object.class, callback);
    }

    /** Tells the server that the named task was done in the app (the intro video watched). */
    public void finishTask(String task, ApiCallback callback) {
        ApiClient.post("task/finishTask", ApiClient.params("task", task), Object.class, callback);
    }

    private ApiCallback keepUser(final ApiCallback callback) {
        return new Forward(callback) {
            @Override
            public void onSuccess(Object object) {
                saveUser((UserInfo) object);
                callback.onSuccess(object);
            }
        };
    }
}
