/*
 * Static helpers shared by the screens, most of them working on one context from getContext. That
 * context is the application instance or, before it exists, the context stored by attach. Dates
 * arrive as epoch strings or formatted text and are all read by toDate. Preferences go to one
 * private file, with objects stored as Gson JSON.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.renvenia.unit.BaseAppApplication;

import app.edu.data.user.UserManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers of the screens: click throttle, network state, dates, subjects, keyboard and
 * preferences.
 */
public class NetworkUtils {

    /**
     * The minimum gap in milliseconds between two allowed clicks, shared by every caller.
     */
    private static final long CLICK_INTERVAL = 500;
    private static final String PREFS = "app_prefs";
    private static final String[] SUBJECTS = {"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"};
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Starting at minus the interval lets the first click through even when elapsedRealtime is
     * still below 500.
     */
    private static long lastClickTime = -CLICK_INTERVAL;
    private static Context attached;

    public static boolean isClickAllowed() {
        // elapsedRealtime is not moved by changes to the wall clock, so changing the time cannot
        // block or release clicks.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLoggedIn() {
        return UserManager.getInstance().isLogin();
    }

    /**
     * A precondition for every preference and network helper: the application instance must exist
     * or attach must have been called first, otherwise this returns null.
     */
    public static Context getContext() {
        return BaseAppApplication.getInstance() != null ? BaseAppApplication.getInstance() : attached;
    }

    /**
     * Formats seconds (10 digits), milliseconds (13 digits) or a "yyyy-MM-dd[ HH:mm:ss]" date.
     */
    public static String formatTime(String time, String pattern) {
        Date date = toDate(time);
        // Input that toDate cannot read gives an empty string rather than an exception.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatWeek(String time) {
        Date date = toDate(time);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes WEEKS, which starts
        // with Sunday.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Milliseconds of a time written in the pattern, 0 when it doesn't match.
     */
    public static long parseTime(String time, String pattern) {
        try {
            // DateFormat.parse(String) may stop before the end of the text, so trailing characters
            // after a match are ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String formatTimeSpan(long seconds) {
        // Negative spans print as 0 seconds. Larger spans use integer division: 3599 gives 59
        // minutes, 7200 gives 2 hours, 90000 gives 1 day.
        if (seconds < 60) {
            return Math.max(seconds, 0) + "秒";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时";
        }
        return seconds / 86400 + "天";
    }

    private static Date toDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        if (TextUtils.isDigitsOnly(time)) {
            // A digit string too long for a long makes parseLong throw NumberFormatException,
            // which is not caught here.
            long value = Long.parseLong(time);
            // Ten or fewer digits are read as seconds, so "86400" becomes 86,400,000 ms. Eleven or
            // more digits are taken as milliseconds as they stand.
            return new Date(time.length() <= 10 ? value * 1000 : value);
        }
        // The pattern is chosen by length alone: text longer than ten characters is read with the
        // time of day, anything else as a bare date.
        String pattern = time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getSubjectName(String subject) {
        try {
            // Codes run from "1" to "9". "0", "10", null or non-numeric text throw
            // NumberFormatException or ArrayIndexOutOfBoundsException, and both are caught here as
            // an empty name.
            return SUBJECTS[Integer.parseInt(subject) - 1];
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getSubjectTag(String subject) {
        String name = getSubjectName(subject);
        // The tag is the first character of the name, or empty for an unknown code.
        return name.isEmpty() ? name : name.substring(0, 1);
    }

    public static int getViewWidth(View view) {
        // Measuring with UNSPECIFIED gives the size the view wants with no parent limit, not its
        // laid-out size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    public static int getViewsHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    public static void showKeyboard(View view) {
        // The input method shows the keyboard for the focused view, so focus is taken first.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setInputLimit(EditText editText, int max, String hint) {
        // Replaces any filters already set on the field.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        editText.setHint(hint);
    }

    public static boolean isAudioRecordAllowed(Context context) {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private static SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply writes to disk asynchronously, but later reads in this process already see the
        // value.
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as the empty string.
        return prefs().getString(key, "");
    }

    public static String optString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putObject(String key, Object value) {
        // A null value is passed on as a null string, which SharedPreferences treats as removing
        // the key, so getObject then returns null.
        putString(key, value == null ? null : new Gson().toJson(value));
    }

    public static <T> T getObject(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void put(Context context, String key, boolean value) {
        // Uses the given context rather than getContext, so it works before attach or the
        // application is ready.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getDraftComment(String kid) {
        // Drafts are keyed per kid, and a missing draft reads as the empty string.
        return getString("draft_comment_" + kid);
    }

    public static void saveDraftComment(String kid, String text) {
        putString("draft_comment_" + kid, text);
    }

    public static void clearDraftComment(String kid) {
        prefs().edit().remove("draft_comment_" + kid).apply();
    }

    public static void saveNovice(String uid, String isNovice) {
        putString("novice_" + uid, isNovice);
    }

    /** A screen's own application context, for getContext before the Application is set up. */
    public static void attach(Activity activity) {
        // The application context is kept so the static field holds no activity.
        attached = activity.getApplicationContext();
    }
}
