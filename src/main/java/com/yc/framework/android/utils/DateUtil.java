/*
 * Offers static helpers for quick-click checks, converting between date strings and epoch seconds,
 * comparing calendar days, and formatting the current date. Two click guards keep state in static
 * fields across all callers: one on wall-clock time with a variable interval, and one on uptime
 * over the last two calls with 800 ms. Timestamp helpers take epoch seconds and format them in the
 * device's default time zone unless stated otherwise. Parsing helpers log failures and return
 * null, or 0 for ages, instead of throwing.
 */
package com.yc.framework.android.utils;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.vise.utils.assist.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

    private static final long MILLIS_IN_DAY = 86400000L;
    /**
     * Declared alongside MILLIS_IN_DAY; no method in this class reads it.
     */
    private static final int SECONDS_IN_DAY = 86400;

    /**
     * 防止重复点击
     */
    private static long CLICK_TIME;

    /**
     * 判断是否为重复点击(在300ms内的点击)
     *
     * @return true:是,false:否
     */
    public static boolean isFastClick() {
        return isFastClick(300);
    }

    /**
     * 是否为重复点击
     *
     * @param interval 间隔时间(毫秒)
     * @return true:是,false:否
     */
    public static boolean isFastClick(int interval) {
        long clickTime = System.currentTimeMillis();
        // CLICK_TIME moves only on a click that is let through, so rapid clicks are measured from
        // the last accepted one: accepted at 1000 ms, a click at 1200 is fast and leaves
        // CLICK_TIME at 1000; one at 1350 passes and resets it to 1350.
        boolean isFast = (clickTime - CLICK_TIME) <= interval;
        if (!isFast) {
            CLICK_TIME = clickTime;
        }
        return isFast;
    }

    /**
     * 日期时间转换为日期格式
     *
     * @param date       日期
     * @param dateFormat 输出日期格式
     * @return 只包含日期格式的日期
     */
    public static String dateTimeToDate(String date, String dateFormat) {
        return dateTimeToDateTime(date, dateFormat, null);
    }

    /**
     * 日期时间转换为日期格式
     *
     * @param date       日期
     * @param dateFormat 输出日期格式
     * @param timeFormat 输出时间格式
     * @return 日期时间
     */
    public static String dateTimeToDateTime(String date, String dateFormat, String timeFormat) {
        // Input is returned unchanged when there is no date or no output format is given at all.
        if (TextUtils.isEmpty(date) || (TextUtils.isEmpty(dateFormat)
                && TextUtils.isEmpty(timeFormat))) {
            return date;
        }
        try {
            // The input must be in "yyyy-MM-dd HH:mm:ss" form; text that does not parse is logged
            // and gives null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdf.parse(date);
            StringBuilder dateTime = new StringBuilder();
            if (!TextUtils.isEmpty(dateFormat)) {
                sdf.applyPattern(dateFormat);
                dateTime.append(sdf.format(d));
            }
            if (!TextUtils.isEmpty(timeFormat)) {
                sdf.applyPattern(timeFormat);
                // With both patterns given, the date part and time part are joined by one space;
                // with only the time pattern there is no leading space.
                if (dateTime.length() > 0) {
                    dateTime.append(" ");
                }
                dateTime.append(sdf.format(d));
            }
            return dateTime.toString();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return null;
    }

    /**
     * 按天判断是否为同一天(相差一天内毫秒数)
     */
    public static boolean isSameDayOfMillis(long ms1, long ms2) {
        long interval = ms1 - ms2;
        // The range check rejects times a full day or more apart before toDay is computed; the day
        // numbers then decide for pairs that fall on either side of midnight.
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    /**
     * 获取(相差一天内毫秒数)
     */
    private static long toDay(long millis) {
        // Adding the zone offset moves the instant to local time, so dividing by MILLIS_IN_DAY
        // counts local days since the epoch: with an offset of 28,800,000 ms, 57,600,000 becomes
        // 86,400,000 and gives day 1.
        return (millis + TimeZone.getDefault()
                .getOffset(millis)) / MILLIS_IN_DAY;
    }

    /**
     * 是否为同一天
     *
     * @param date 日期
     * @return true:是,false:否
     */
    public static boolean isSameDay(String date) {
        boolean flag = false;
        if (!StringUtil.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date now = new Date();
            // Only the first ten characters are read, as epoch seconds; a 13-digit millisecond
            // string thus gives its seconds. The input needs at least ten digits there.
            String secondsText = date.substring(0, 10);
            String today = sdf.format(now);
            // Both sides are "yyyy-MM-dd" in the default zone, so the comparison is by local
            // calendar date.
            String day = getStringTime(Long.parseLong(secondsText));
            flag = day.equals(today);
        }
        return flag;
    }

    /**
     * 时间戳转换为date
     *
     * @param time 时间戳
     * @return date
     */
    public static String getStringTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Input is epoch seconds, possibly fractional. The fraction is dropped, the value must fit
        // an int, and × 1000 gives milliseconds. A double keeps every digit of the seconds.
        double seconds = Double.parseDouble(time);
        int wholeSeconds = (int) seconds;
        // Turned into a long before multiplying, so the product in milliseconds is computed in
        // long arithmetic: 1.5 gives 1 second, then 1000 ms.
        Long timestamp = Long.parseLong(wholeSeconds + "") * 1000;
        return sdf.format(new Date(timestamp));
    }

    /**
     * 时间戳转换为date
     *
     * @param time 时间戳
     * @return date
     */
    public static String getStringTime(Long time) {
        // Same seconds-to-milliseconds conversion as the String form, but only the date part is
        // printed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        double seconds = Double.parseDouble(String.valueOf(time));
        int wholeSeconds = (int) seconds;
        Long timestamp = Long.parseLong(wholeSeconds + "") * 1000;
        return sdf.format(new Date(timestamp));
    }

    /**
     * 时间戳转换为date
     *
     * @param time 时间戳
     * @return date
     */
    public static String getMessageTime(Long time) {

        // Month and day only, for example "03-07", so messages from different years print the
        // same.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        double seconds = Double.parseDouble(String.valueOf(time));
        int wholeSeconds = (int) seconds;
        Long timestamp = Long.parseLong(wholeSeconds + "") * 1000;
        return sdf.format(new Date(timestamp));
    }

    /**
     * 通过日期计算年龄
     *
     * @param date 日期
     * @return 年龄
     */
    public static long getYear(String date) {
        long y;
        if (TextUtils.isEmpty(date)) {
            y = 0;
        } else {
            SimpleDateFormat myFormatter = null;
            // Eight characters are read as year, month and day, six as year and month only; the
            // day then defaults to the first of the month.
            if (date.length() == 8) {
                myFormatter = new SimpleDateFormat("yyyyMMdd");
            } else if (date.length() == 6) {
                myFormatter = new SimpleDateFormat("yyyyMM");
            }
            Date now = new Date();
            Date birthDate = null;
            try {
                birthDate = myFormatter.parse(date);
            } catch (Exception e) {
                // Text of another length, or that does not parse, has no age.
                return 0;
            }
            // Whole days between now and the date, divided by 365.25 so that leap days count:
            // 3653 days gives 10. abs makes future dates count too.
            long diff = (now.getTime() - birthDate.getTime()) / MILLIS_IN_DAY;
            y = (long) (Math.abs(diff) / 365.25);
        }
        return y;
    }

    /**
     * 将毫秒的时间格式化为'mm:ss'形式
     *
     * @param millis 毫秒的时间
     * @return 格式化的时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long millis) {
        // Only minute and second fields are printed, so an hour or more is not shown: 3,725,000 ms
        // (1 h 2 min 5 s) prints its minute and second fields only.
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        return formatter.format(new Date(millis));
    }


    /**
     * Uptime of the last two isSelect calls, oldest first; shared by all callers.
     */
    private static long[] mHits = new long[2];

    /**
     * 判断是否为重复点击(在800ms内的点击)
     *
     * @return true:不是重复点击,false:是
     */
    public static boolean isSelect() {
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);//把从第2位至最后一位之间的数字复制到第1位至倒数第一位
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // True when the call two back was more than 800 ms ago: calls at 1000 and 1500 ms leave
        // the first at 1000, not below 700, so false; a third at 2400 compares 1500 with 1600 and
        // gives true.
        return mHits[0] < SystemClock.uptimeMillis() - 800;
    }

    public static String getYestoryDate() {
        //获取昨天的日期
        Calendar calendar = Calendar.getInstance();
        // Calendar handles month and year rollover, so the first of a month gives the last day of
        // the previous one.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(calendar.getTime());
    }

    public static String getToday() {
        return getToday(null);
    }

    public static String getToday(String pattern) {
        // An empty or null pattern falls back to "yyyyMMdd"; the no-argument form relies on this.
        pattern = TextUtils.isEmpty(pattern) ? "yyyyMMdd" : pattern;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

// 注意月份是MM
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * 获取当前日期
     *
     * @return 当前日期
     */
    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式


// 注意月份是MM
        return sdf.format(new Date());
    }

    public static String getTodayStandardDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式

        // Formats the current date in GMT, so near local midnight this can differ from
        // getTodayDate by one day.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

// 注意月份是MM
        return sdf.format(new Date());
    }
}
