/*
 * Checks the exact strings that TimeUtils and NumberFormatUtils give for fixed inputs, including
 * boundary values, an empty string and a default locale that writes decimals with a comma.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/**
 * The count, decimal and time formats that lists and countdowns show.
 */
public class FormatRulesTest {

    @Test
    public void durationIsSplitIntoHoursMinutesAndSeconds() {
        assertEquals("00:00:59", TimeUtils.formatDuration(59));
        // 3725 s is 3600 + 120 + 5, so 01:02:05. The next line shows hours are not capped: 360000
        // s gives 100 hours.
        assertEquals("01:02:05", TimeUtils.formatDuration(3725));
        assertEquals("100:00:00", TimeUtils.formatDuration(360000));
    }

    @Test
    public void relativeTimeByAge() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.formatRelativeTime(now - 30 * 1000));
        // The extra 500 ms keeps the age just past five whole minutes, so the expected value
        // doesn't sit on the boundary.
        assertEquals("5分钟前", TimeUtils.formatRelativeTime(now - 5 * 60 * 1000 - 500));
        // The deprecated Date constructor counts years from 1900. getYear() - 1 gives June 1 of
        // last year in local time, and the expected string uses the same default locale.
        long lastYear = new Date(new Date(now).getYear() - 1, 5, 1).getTime();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(lastYear)), TimeUtils.formatRelativeTime(lastYear));
    }

    @Test
    public void countsFromTenThousandAreShownInWan() {
        assertEquals("9999", NumberFormatUtils.formatCount(9999));
        assertEquals("1.2万", NumberFormatUtils.formatCount(12345));
        assertEquals("0", NumberFormatUtils.formatCountString(""));
        // A leading zero is kept as given, while an empty string becomes "0".
        assertEquals("0123", NumberFormatUtils.formatCountString("0123"));
        assertEquals("2.0万", NumberFormatUtils.formatCountString("20000"));
        // the same on a device whose decimal separator is a comma
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.2万", NumberFormatUtils.formatCount(12345));
        } finally {
            // Restored in finally so that a failed assert doesn't leave German as the default for
            // later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void decimalKeepsOneCutDigit() {
        // 1.99 gives 1.9, not 2.0: the second decimal is dropped rather than rounded.
        assertEquals("1.9", NumberFormatUtils.formatDecimal(1.99));
        assertEquals("0.5", NumberFormatUtils.formatDecimal(0.5));
    }
}
