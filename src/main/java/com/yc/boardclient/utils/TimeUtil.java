/*
 * Turns Unix timestamps in seconds into short display strings by comparing them with calendar
 * boundaries built from the current time. getTimeStr gives a clock time for today, a yesterday
 * label, month and day for earlier this year, or a full date. getChatTimeStr adds an AM/PM-marked
 * time to each bucket and shows any input that is not in the past as a full date. Both return an
 * empty string for zero and read the year, month, day and yesterday labels from app string
 * resources, so AppContext must be ready before either is called.
 */
package com.yc.boardclient.utils;

import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间相关工具类
 */

public class TimeUtil {
    /**
     * Only static helpers live here, so creating instances is blocked.
     */
    private TimeUtil() {

    }

    /**
     * 获取指定样式时间字符串
     * <p>
     * 11:10
     * 昨天
     * 11月02日
     * 2016年11月02日
     *
     * @param inputTimeStamp 输入的时间戳（秒）
     * @return 格式化结果
     */
    public static String getTimeStr(long inputTimeStamp) {
        String timeStr;
        // Zero means no time and yields an empty string; any other value, negative included, is
        // formatted.
        if (inputTimeStamp == 0) {
            timeStr = "";
        } else {
            Calendar inputTime = Calendar.getInstance();
            // The input is in seconds, so it is scaled by 1000 to the milliseconds Calendar
            // expects.
            inputTime.setTimeInMillis(inputTimeStamp * 1000);
            Date date = inputTime.getTime();
            Calendar firstCalendar = Calendar.getInstance();
            // firstCalendar starts as now and is moved to 23:59 today, keeping the current
            // seconds, so it marks the end of today.
            firstCalendar.set(Calendar.HOUR_OF_DAY, 23);
            firstCalendar.set(Calendar.MINUTE, 59);
            // Inputs past that point are later than today and get the full year-month-day form
            // rather than a relative one.
            if (firstCalendar.before(inputTime)) {
                //今天之后
                SimpleDateFormat format = new SimpleDateFormat("yyyy" + AppContext.getAppContext().getResources().getString(R.string.time_year) + "MM" + AppContext.getAppContext().getResources().getString(R.string.time_month) + "dd" + AppContext.getAppContext().getResources().getString(R.string.time_day));
                timeStr = format.format(date);
            } else {
                //今天
                firstCalendar.set(Calendar.HOUR_OF_DAY, 0);
                firstCalendar.set(Calendar.MINUTE, 0);
                firstCalendar.set(Calendar.SECOND, 0);
                firstCalendar.set(Calendar.MILLISECOND, 0);
                // firstCalendar is now today's midnight; e.g. at 15:00 on the 2nd, an input of
                // 11:10 that same day prints as 11:10.
                if (firstCalendar.before(inputTime)) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    timeStr = timeFormat.format(date);
                } else {
                    // 昨天
                    firstCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    // Stepping back one day gives yesterday's midnight, so an input at 20:00 on
                    // the 1st shows the yesterday label instead of a time.
                    if (firstCalendar.before(inputTime)) {
                        timeStr = AppContext.getAppContext().getResources().getString(R.string.time_yesterday);
                    } else {
                        //月日
                        firstCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        firstCalendar.set(Calendar.MONTH, Calendar.JANUARY);
                        // Setting day 1 and then January moves the boundary to midnight on 1
                        // January of yesterday's year; inputs after it get the unpadded month and
                        // day, and earlier ones get the padded full date with year.
                        if (firstCalendar.before(inputTime)) {
                            SimpleDateFormat monthDayFormat = new SimpleDateFormat("M" + AppContext.getAppContext().getResources().getString(R.string.time_month) + "d" + AppContext.getAppContext().getResources().getString(R.string.time_day));
                            timeStr = monthDayFormat.format(date);
                        } else {
                            //年月日
                            SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy" + AppContext.getAppContext().getResources().getString(R.string.time_year) + "MM" + AppContext.getAppContext().getResources().getString(R.string.time_month) + "dd" + AppContext.getAppContext().getResources().getString(R.string.time_day));
                            timeStr = fullDateFormat.format(date);
                        }
                    }
                }
            }
        }
        return timeStr;
    }

    /**
     * 格式化聊天时间
     * @param inputTimeStamp 输入的时间戳
     * @return 格式化结果
     */
    public static String getChatTimeStr(long inputTimeStamp) {
        String timeStr;
        if (inputTimeStamp == 0) {
            timeStr = "";
        } else {
            Calendar inputTime = Calendar.getInstance();
            inputTime.setTimeInMillis(inputTimeStamp * 1000);
            Date date = inputTime.getTime();
            Calendar compareCalendar = Calendar.getInstance();
            // Only inputs strictly before now take the relative buckets; an input equal to or
            // after the current instant falls through to the plain full date at the end.
            if (compareCalendar.after(inputTime)) {
                //今天
                compareCalendar.set(Calendar.HOUR_OF_DAY, 0);
                compareCalendar.set(Calendar.MINUTE, 0);
                compareCalendar.set(Calendar.SECOND, 0);
                compareCalendar.set(Calendar.MILLISECOND, 0);
                if (compareCalendar.before(inputTime)) {
                    // Pattern letter a adds the AM/PM marker in Chinese for Locale.CHINA, shown
                    // next to the 24-hour HH:mm.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a HH:mm", Locale.CHINA);
                    timeStr = simpleDateFormat.format(date);
                } else {
                    // 昨天
                    compareCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    if (compareCalendar.before(inputTime)) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a HH:mm", Locale.CHINA);
                        String yesterday = AppContext.getAppContext().getResources().getString(R.string.time_yesterday);
                        timeStr = yesterday + " " +
                                simpleDateFormat.format(date);
                    } else {
                        //月日
                        compareCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        compareCalendar.set(Calendar.MONTH, Calendar.JANUARY);
                        if (compareCalendar.before(inputTime)) {
                            // Same 1 January boundary as getTimeStr, but every bucket here keeps
                            // the AM/PM time after the date.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("M" + AppContext.getAppContext().getResources().getString(R.string.time_month) + "d" + AppContext.getAppContext().getResources().getString(R.string.time_day) + " a HH:mm", Locale.CHINA);
                            timeStr = dateFormat.format(date);
                        } else {
                            //年月日
                            SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy" + AppContext.getAppContext().getResources().getString(R.string.time_year) + "MM" + AppContext.getAppContext().getResources().getString(R.string.time_month) + "dd" + AppContext.getAppContext().getResources().getString(R.string.time_day) + " a HH:mm", Locale.CHINA);
                            timeStr = fullDateFormat.format(date);
                        }
                    }
                }
            } else {
                //年月日
                SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy" + AppContext.getAppContext().getResources().getString(R.string.time_year) + "MM" + AppContext.getAppContext().getResources().getString(R.string.time_month) + "dd" + AppContext.getAppContext().getResources().getString(R.string.time_day), Locale.CHINA);
                timeStr = fullDateFormat.format(date);
            }
        }
        return timeStr;
    }
}
