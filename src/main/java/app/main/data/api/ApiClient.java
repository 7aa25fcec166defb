/*
 * Every call becomes a form POST to the base URL plus the operation name, with the user's token
 * added when present. post queues the network work on one daemon thread and replays the outcome on
 * the main thread, followed by onComplete. postSync does the same work on the calling thread and
 * returns the data or null. Both check for the not-logged-in code and start the signed-out prompt
 * at most once per token.
 */
package app.main.data.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvenia.copy.R;
import com.renvenia.copy.activity.DialogExitActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.edu.data.user.UserManager;
import app.main.core.callback.ApiCallback;
import app.util.NetworkUtils;

/**
 * Posts an operation to the backend as a form (with the user's token) and unwraps the answer
 * {"retcode","msg","data"}: "2000000" gives data as the given type, another retcode its msg, no
 * answer or bad JSON a failure.
 */
public class ApiClient {

    public static final String SUCCESS = "2000000";
    public static final String NOT_LOGGED_IN = "4010001";

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Set by setBaseUrl or, on the first request, from the base_url string resource.
     */
    private static String baseUrl;
    /**
     * The token the signed-out prompt was last shown for, written only inside the synchronized
     * checkSignedOut.
     */
    private static String signedOutToken;
    /** One worker, so answers come back in the order the calls were made. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "api");
        // As a daemon, the worker does not keep the JVM running on its own.
        thread.setDaemon(true);
        return thread;
    });

    /** Points the app at another backend (tests: the port they started). */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Arguments alternate key and value. An odd trailing key is dropped and a repeated key keeps
     * its last value, e.g. params("a","1","b") gives {a=1}.
     */
    public static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * Runs the operation on a worker; the callback runs on the main thread. A null type hands the
     * whole answer as a String to onSuccess.
     */
    public static void post(final String op, final Map<String, String> params, final Type type, final ApiCallback callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                // The answer is worked out fully on the worker and only the callback call is
                // deferred, so callbacks never wait on the network.
                final Runnable answer = answer(op, params, type, callback);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.run();
                        // onComplete follows every outcome, onFailure included.
                        callback.onComplete();
                    }
                });
            }
        });
    }

    /** Blocking: the answer's data, or null on an error answer or no answer. */
    @SuppressWarnings("unchecked")
    public static <T> T postSync(String op, Map<String, String> params, Type type) {
        try {
            JsonObject json = JsonParser.parseString(request(op, params)).getAsJsonObject();
            checkSignedOut(json, json.has("msg") ? json.get("msg").getAsString() : "");
            // A missing retcode, or data that does not fit type, throws and lands in the catch as
            // null.
            return SUCCESS.equals(json.get("retcode").getAsString()) ? (T) GSON.fromJson(json.get("data"), type) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Runnable answer(String op, Map<String, String> params, Type type, final ApiCallback callback) {
        try {
            final String body = request(op, params);
            // With no type, the raw body is passed on even for error retcodes, and the signed-out
            // check is skipped.
            if (type == null) {
                return () -> callback.onSuccess(body);
            }
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            if (SUCCESS.equals(json.get("retcode").getAsString())) {
                final Object data = GSON.fromJson(json.get("data"), type);
                return () -> callback.onSuccess(data);
            }
            final String msg = json.has("msg") ? json.get("msg").getAsString() : "";
            // Only non-success answers reach the signed-out check.
            checkSignedOut(json, msg);
            return () -> callback.onError(msg);
        } catch (IOException | RuntimeException e) {
            // Network errors, a non-200 status, JSON that is not an object, a missing retcode, or
            // data Gson cannot map all end as onFailure.
            return callback::onFailure;
        }
    }

    /** The server no longer knows the token (signed in elsewhere): the signed-out prompt, once per token. */
    private static synchronized void checkSignedOut(JsonObject json, final String msg) {
        final String token = UserManager.getInstance().getToken();
        // The method is synchronized because postSync may run on any thread alongside the worker.
        // Repeated 4010001 answers under one token prompt once, while a new token can prompt
        // again.
        if (NOT_LOGGED_IN.equals(json.get("retcode").getAsString()) && !TextUtils.isEmpty(token) && !token.equals(signedOutToken)) {
            signedOutToken = token;
            MAIN.post(() -> {
                Context context = NetworkUtils.getContext();
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is
                // not an activity.
                context.startActivity(new Intent(context, DialogExitActivity.class).putExtra("title", msg)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
        }
    }

    private static String request(String op, Map<String, String> params) throws IOException {
        if (baseUrl == null) {
            baseUrl = NetworkUtils.getContext().getString(R.string.base_url);
        }
        // The params are copied, so the caller's map is left unchanged and the token field
        // replaces any "token" param.
        Map<String, String> form = new HashMap<>(params);
        String token = UserManager.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            form.put("token", token);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // Keys and values are URL-encoded as UTF-8 and null values are sent empty, e.g.
            // {sid=null} gives "sid=". Field order follows the HashMap and is not fixed.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        // The operation is appended to the base URL as is, with no separator added.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + op).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status other than 200 becomes an IOException, so callers see it as no answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until read signals the end.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } finally {
            // The connection is released whether the request succeeded or threw.
            connection.disconnect();
        }
    }
}
