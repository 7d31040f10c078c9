/*
 * Formats counts as two-digit clock strings and measures whole seconds since a timestamp kept in
 * Pref. It also tracks once-per-day actions by storing a day code under a Pref key.
 */
package CalmeVo.utils;

import CalmeVo.Pref;

import java.util.Date;

public class DateUtils {
    public static String convertTime(int time) {
        // Splits the count by 60 into quotient and remainder, e.g. 125 gives "02:05".
        return convertNumberTwoDigit(time / 60) + ":" + convertNumberTwoDigit(time % 60);
    }

    public static String convertTime(int hour, int minute, int second) {
        if (hour < 0) {
            return "00:00:00";
        }
        return convertNumberTwoDigit(hour) + ":" + convertNumberTwoDigit(minute) + ":" + convertNumberTwoDigit(second);
    }

    public static String convertNumberTwoDigit(int num) {
        // A leading zero is added only below 10, so values of 100 or more keep all their digits.
        return (num < 10 ? "0" : "") + num;
    }

    public static float getDeltaMillis() {
        // Long division truncates before the float conversion, so 2999 ms reads as 2. With nothing
        // stored, the default is the current time, which gives about 0.
        return (getMillisSystem() - getMillis()) / 1000L;
    }

    private static long getMillis() {
        return Pref.getLong(MILLIS_TIME, getMillisSystem());
    }

    private static long getMillisSystem() {
        return System.currentTimeMillis();
    }

    public static void setMillis() {
        Pref.putLong(MILLIS_TIME, getMillisSystem());
    }

    private static final String MILLIS_TIME = "ms_current";
    public static Type luckySpin = new Type("luckySpin");
    public static Type dailyLogin = new Type("dailyGift");

    public static class Type {
        private static Date date = new Date();
        private String key;

        public Type(String key) {
            this.key = key;
        }

        // unique value per calendar day
        private static int getCurrent(){
            date.setTime(System.currentTimeMillis());
            // Date.getYear counts from 1900 and getMonth from 0, so month*100 stays below 1200 and
            // the day stays below 100, which keeps the parts apart.
            return date.getYear() * 10000 + date.getMonth() * 100 + date.getDate();
        }

        public void done(){
            Pref.putInt(key, getCurrent());
        }

        public boolean isNewDay(){
            // An unset key reads as 0, which differs from any day code after 1900, so the first
            // check reports a new day.
            return Pref.getInt(key,0) != getCurrent();
        }
    }
}
