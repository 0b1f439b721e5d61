/*
 * Formats durations, epoch timestamps and the current date. converTime and converNotifyTime turn
 * an epoch time in seconds into relative Chinese labels by comparing it with the clock, falling
 * back to dates built through getDayIndex, getYearIndex or the shared dfDay2 format. The three
 * static formats are created once and reused; the other date methods make a fresh SimpleDateFormat
 * on each call. All use the device's default time zone.
 */
package com.gallavia.base.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    private static DateFormat dfDay2 = new SimpleDateFormat("yyyy-MM-dd");
    private static DateFormat MM_DD = new SimpleDateFormat("MM月dd日");
    private static DateFormat HH_mm = new SimpleDateFormat("HH:mm");

    public static String timeFormat(long millSeconds) {
        StringBuffer result = new StringBuffer();

        // Splits milliseconds into whole hours, minutes and seconds, dropping the remainder:
        // 3,725,000 ms is 1 h 2 min 5 s, giving "01:02:05"; 65,000 ms has no hours and gives
        // "01:05". Hours above 99 just print more digits.
        int hours = (int) (millSeconds / (60 * 60 * 1000));
        int minutes = (int) ((millSeconds % (60 * 60 * 1000)) / (60 * 1000));
        int seconds = (int) ((millSeconds % (60 * 60 * 1000) % (60 * 1000)) / 1000);

        if (hours > 0) {
            result.append(String.format("%02d", hours));
            result.append(":").append(String.format("%02d", minutes));
            result.append(":").append(String.format("%02d", seconds));

        } else {
            result.append(String.format("%02d", minutes));
            result.append(":").append(String.format("%02d", seconds));

        }

        return result.toString();
    }

    public static String timeFormatRecord(long millSeconds) {
        String result;
        StringBuffer strBuffer = new StringBuffer();
        int hours = (int) (millSeconds / (60 * 60 * 1000));
        int minutes = (int) ((millSeconds % (60 * 60 * 1000)) / (60 * 1000));
        int seconds = (int) ((millSeconds % (60 * 60 * 1000) % (60 * 1000)) / 1000);
        // Always three fields, so 65,000 ms gives "00:01:05".
        result = strBuffer.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds)).toString();
        return result;
    }

    /**
     * 时间格式化为 yyyy.MM.dd
     */
    public static String formatMySongTime(long oldTime) {
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy.MM.dd");
        return newFormat.format(oldTime);
    }

    /**
     * 时间格式化为 yyyy/MM/dd
     */
    public static String formatMySermonTime(long oldTime) {
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy/MM/dd");
        return newFormat.format(oldTime);
    }

    public static String formatLocalSongTime(long oldTime) {
        SimpleDateFormat newFormat = new SimpleDateFormat("yy年M月d日");
        return newFormat.format(oldTime);
    }

    public static String formatLocalSongTime2(long oldTime) {
        SimpleDateFormat newFormat = new SimpleDateFormat("yy年MM月dd日HH点mm分");
        return newFormat.format(oldTime);
    }


    /**
     * 转换时间，精确到分钟
     */
    public static String converAccurateTime(String times) {
        // times holds epoch milliseconds; dividing by 1000 feeds the seconds overload.
        long millis = ParseUtils.parseLong(times);
        return converTime(millis / 1000);
    }

    /**
     * 转换时间，精确到分钟
     */
    public static String converTime(String times) {
        long seconds = ParseUtils.parseLong(times);
        return converTime(seconds);
    }


    /**
     * 转换时间，精确到分钟
     */
    public static String converTime(long seconds) {
        long now = System.currentTimeMillis();

        // The argument is in seconds; the clock is divided to match.
        long time = now / 1000 - seconds;
        // The cast binds to time before dividing, so this is whole minutes elapsed; a timestamp in
        // the future gives a negative count and falls into "刚刚".
        int temp = (int) time / 60;

        if (temp < 1) { // 一分钟以内
            return "刚刚";
        } else if (temp >= 1 && temp < 60) { // 一小时以内
            return String.format("%1$s分钟前", String.valueOf(temp));
        } else if (temp >= 60 && getDayIndex(now) == getDayIndex(seconds * 1000) && temp < 24 * 60) { // 一天以内
            return String.format("%1$s小时前", String.valueOf(temp / 60));
        } else {

            // The year is omitted for a timestamp in the current year.
            if (getYearIndex(now) == getYearIndex(seconds * 1000))
                return new SimpleDateFormat("MM-dd HH:mm").format(seconds * 1000);
            else
                return new SimpleDateFormat("yy-MM-dd HH:mm").format(seconds * 1000);
        }

    }


    public static int getDayIndex(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));

        // Day of the month (1 to 31), not of the year, in the default time zone.
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getYearIndex(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));

        return calendar.get(Calendar.YEAR);
    }


    /**
     * 转换时间,到分钟,小时,天,日期
     */
    public static String converNotifyTime(long seconds) {
        long now = System.currentTimeMillis();
        long time = now / 1000 - seconds;
        int temp = (int) time / 60;

        if (temp < 1) { // 一分钟以内
            return "刚刚";
        } else if (temp >= 1 && temp < 60) { // 一小时以内
            return String.format("%1$s分钟", String.valueOf(temp));
        } else if (temp >= 60 && temp < 24 * 60) { // 一天以内
            return String.format("%1$s小时", String.valueOf(temp / 60));
        } else if (temp >= 24 * 60 && temp < 24 * 60 * 6) { // 六天以内
            return String.format("%1$s天", String.valueOf(temp / 60 / 24));
        }
        // dfDay2 pads to "yyyy-MM-dd", so the split yields year, month and day, and the result
        // keeps the zeros, e.g. "03月07日".
        String[] cachTime = dfDay2.format(seconds * 1000).split("-");
        if (String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).equalsIgnoreCase(cachTime[0])) {
            return cachTime[1] + "月" + cachTime[2] + "日";
        } else {
            return cachTime[0] + "年" + cachTime[1] + "月" + cachTime[2] + "日";
        }
    }

    /**
     * 获取星期几
     */
    public static String getCurrentWeek() {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weeks
        // directly.
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return weeks[index];
    }

    /**
     * 获取，月日格式
     */
    public static String getCurrentDate() {
        Date date = new Date(System.currentTimeMillis());
        return MM_DD.format(date);
    }

    /**
     * 获取，时间格式
     */
    public static String getCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        return HH_mm.format(date);
    }
}
