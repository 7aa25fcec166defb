/*
 * Builds display strings for times. formatDuration turns seconds into zero-padded HH:MM:SS, and
 * formatRelativeTime picks a relative or date form for a millisecond timestamp based on how long
 * ago it was.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {


    /**
     * Example: 3725 gives sec 5 and min 62, then h 1 and min 2, so "01:02:05". Under an hour the
     * hours are always "00"; from 100 hours up all the digits are printed.
     */
    public static String formatDuration(long seconds) {
        long sec = seconds % 60;
        long min = seconds / 60;
        long h = 0;
        if (min >= 60) {
            h = min / 60;
            min = min % 60;
        }
        String secStr = "";
        if (sec < 10) {
            secStr = "0" + sec;
        } else {
            secStr = sec + "";
        }
        String minStr = "";
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = min + "";
        }
        String hStr = "";
        if (h < 10) {
            hStr = "0" + h;
        } else {
            hStr = h + "";
        }
        if (h == 0) {
            return "00:" + minStr + ":" + secStr;
        } else {
            return hStr + ":" + minStr + ":" + secStr;
        }
    }

    /**
     * 根据时间判断进行相对性的显示
     */
    public static String formatRelativeTime(long time) {
        long current = System.currentTimeMillis();
        Date date1 = new Date(time);
        Date date2 = new Date();
        String timeString = "";
        if (date1.getYear() == date2.getYear()) {
            long period = current - time;
            if (period < 1000 * 60) {
                timeString = "刚刚";
            } else if (period < 1000 * 60 * 60) {
                timeString = (period / 1000 / 60) + "分钟前";
            } else if (period < 1000 * 60 * 60 * 24) {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                timeString = formatter.format(new Date(time));
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
                timeString = formatter.format(new Date(time));
            }
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            timeString = formatter.format(new Date(time));
        }
        return timeString;
    }

}
