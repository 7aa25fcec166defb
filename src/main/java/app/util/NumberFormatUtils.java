/*
 * Formats counts for display, switching to units of 10000 (万) with one decimal place, and builds
 * random 16-character alphanumeric strings. formatCount and formatCountString both divide by 10000
 * and pass the quotient to formatDecimal, which keeps one digit after the point by cutting off the
 * rest rather than rounding. For example, 12345 becomes 1.2345 and then "1.2万", while 9999 is
 * returned as "9999".
 */
package app.util;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

public class NumberFormatUtils {

    /**
     * 格式化数字
     */
    public static String formatCount(int count) {
        String str = count + "";
        if (count >= 10000) {
            float dCount = count / 10000F;
            str = String.format("%s\u4e07", formatDecimal(dCount));
        }
        return str;
    }

    /**
     * Null or empty input gives "0", and non-numeric text makes parseInt throw. Values below 10000
     * come back as the original string, so "0042" stays "0042".
     */
    public static String formatCountString(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        int countInt = Integer.parseInt(count);
        if (countInt >= 10000) {
            float dCount = countInt / 10000F;
            count = String.format("%s\u4e07", formatDecimal(dCount));
        }
        return count;
    }

    /**
     * US symbols force '.' as the separator. Values below 1 print without a leading zero, so 0.56
     * becomes ".5600000000" and the first branch returns "0.5"; 1.2345 becomes "1.2345000000" and
     * is cut to "1.2".
     */
    public static String formatDecimal(double number){
        NumberFormat format = new DecimalFormat("#.0000000000", DecimalFormatSymbols.getInstance(Locale.US));

        String decimal = format.format(number);

        if (".".equals(decimal.substring(0, 1))) {
            return "0" + decimal.substring(0, 2);
        }
        int pos = indexOfChar(decimal, '.');
        if(pos == -1){
            return "0.0";
        }

        return decimal.substring(0, pos + 2);
    }

    public static int indexOfChar(String str, char c) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '.') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each of the 16 positions first picks digit, upper or lower case with chance 1/3 each, so one
     * particular digit appears with chance 1/30 and one particular letter with 1/78.
     */
    public static String randomString(){
        StringBuilder result = new StringBuilder();
        Random rand = new SecureRandom();
        for(int i = 0; i < 16; i++){
            int v = rand.nextInt(3);
            switch (v){
                case 0:
                    result.append(rand.nextInt(10));
                    break;
                case 1:
                    result.append((char)(rand.nextInt(26) + 'A'));
                    break;
                case 2:
                    result.append((char)(rand.nextInt(26) + 'a'));
                    break;
            }
        }

        return result.toString();
    }

}
