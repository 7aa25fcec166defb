package com.renvenia.unit;

import android.app.Application;

/**
 * The app's base Application: the instance, and the flags by which one screen asks another to
 * reload when it is shown again.
 */
public class BaseAppApplication extends Application {

    private static BaseAppApplication instance;

    public static boolean should_load_answer_recharge_success;
    public static boolean should_load_apointment_list;
    public static boolean should_load_close_h5_success;
    public static boolean should_load_comment_message_info;
    public static boolean should_load_kinship_status;
    public static boolean should_load_live_list_info;
    public static boolean should_load_look_video_send_minute;
    public static boolean should_load_message_info;
    public static boolean should_load_phonenumber_page;
    public static boolean should_load_profile_page;
    public static boolean should_load_qqpay_success;
    public static boolean should_load_show_dialog;
    public static boolean should_load_wxpay_success;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseAppApplication getInstance() {
        return instance;
    }

    /**
     * Unbinds the signed-out device from push messages. This build has no push service, so there
     * is nothing to unbind.
     */
    public static void initUnbindPush() {
    }
}
