/*
 * Date helpers that format millisecond timestamps or numeric texts with a pattern, turn date texts
 * into milliseconds, find the start of a day, and read week and month facts. Week and month
 * lookups go through getCalendar, which is fixed to GMT+08:00. The SimpleDateFormat calls and
 * getDayofWeek use the device's default zone.
 */
package com.prideto.wear.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateUtils {

    public static final String DATE_YMD="yyyy-MM-dd";
    public static final String DATE_TIME="yyyy-MM-dd_HH:mm:ss";
    public static final String DATE_HM="HH:mm";
    public static final String DATE_Y="yyyy";
    public static final String DATE_MD="MM月dd日";
    public static final String DEFAUL_FORMAT="yyyy-MM-dd";
    public static final String YMDHM = "yyyy-MM-dd HH:mm";
    public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";


    public static String timeToString_YMD(Object time) {
        return timeToString(time, DATE_YMD);
    }

    /**
     * Handles only Long and String; any other type, including Integer or null, gives an empty
     * text.
     */
    public static String timeToString(Object time, String format) {
        if (time instanceof Long) {
            long l = (long) time;

            // Zero or negative milliseconds count as no time and give an empty text.
            if (l <= 0) return "";

            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(l);
        }

        if (time instanceof String) {
            String str = (String) time;

            if (StringUtils.isEmpty(str)) return "";

            long l = 0L;
            try {
                l = Long.valueOf(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // A text that is not a whole number leaves l at 0 and comes back unchanged, as does
            // "0"; e.g. "abc" returns "abc".
            if (l == 0) return str;

            // The long is boxed to Long, so the call takes the Long branch above.
            return timeToString(l, format);
        }

        return "";
    }


    // 获取当天的0点
    public static long getTodayZero() {
        Date date = new Date();
        // Truncates to the UTC+8 day, giving midnight at UTC+8; e.g. 02:00 UTC+8 is 18:00 UTC of
        // the previous day, and the 02:00 past the UTC+8 midnight is taken off.
        return date.getTime() - ((date.getTime() + 60 * 60 * 8 * 1000) % (1000 * 60 * 60 * 24));
    }

    public static long getZeroTime(long timeInMillis) {
        // Uses the device zone's raw offset, without daylight saving. For example, at UTC+8 the
        // offset is 28,800,000 ms, so the remainder is the time since local midnight, which is
        // then taken off.
        return timeInMillis - (timeInMillis + TimeZone.getDefault().getRawOffset()) % (1000 * 3600 * 24);
    }

    /**
     * 格式  String  to 时间戳
     *
     * @param time
     * @return
     */
    public static long str2Timestamp(String time) {
        return dateToStamp(time);
    }

    /**
     * @param s yyyy-MM-dd
     * @return
     */
    private static long dateToStamp(String s) {
        if (TextUtils.isEmpty(s)) return 0;

        // Texts without '-' are taken as already being milliseconds; non-numeric ones give 0.
        if (!s.contains("-")) {
            long re = 0L;
            try {
                re = Long.valueOf(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return re;
        }

        SimpleDateFormat simpleDateFormat;
        // Longer than 16 characters means a seconds part, as in yyyy-MM-dd HH:mm:ss (19
        // characters). Shorter texts use the date-only pattern, and since parse ignores trailing
        // text, a yyyy-MM-dd HH:mm value keeps only its day.
        if (s.length() > 16) {
            simpleDateFormat = new SimpleDateFormat(YMDHMS);
        } else {
            simpleDateFormat = new SimpleDateFormat(DEFAUL_FORMAT);
        }
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, date is null and 0 is returned, as for other unparsable text.
        return date == null ? 0 : date.getTime();
    }

    public static List<String> getWeekDay() {
        Calendar calendar = DateUtils.getCalendar();
        int dayOfWeek = calendar.getFirstDayOfWeek();
        List<String> mDay = new ArrayList<>();

        // Setting DAY_OF_WEEK to the first weekday plus i moves within the current week, and a
        // value past 7 rolls into the next week since the calendar is lenient. For example, with
        // weeks starting Sunday and today Wednesday the 10th, the list is 7 to 13.
        for (int i = 0; i < 7; i++) {
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek + i);
            mDay.add(new SimpleDateFormat("d").format(calendar.getTime()));
        }

        return mDay;
    }

    /**
     * 获取 月 首day号是周 几
     *
     * @param year
     * @param month
     * @return
     */
    public static int getWeek1(int year, int month) {
        return getWeek(year, month, 1);
    }

    /**
     * 获取 月 某一day号是周 几
     *
     * @param year
     * @param month
     * @param index
     * @return
     */
    public static int getWeek(int year, int month, int index) {
        Calendar calendar = DateUtils.getCalendar();
        calendar.set(Calendar.YEAR, year);
        // month is 1-based here, while Calendar months count from 0.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        calendar.set(Calendar.DAY_OF_MONTH, index);
        return calendar.get(Calendar.DAY_OF_WEEK); // 1==周日   2==周一  以此类推
    }

    public static int getMonthDates(int year, int month) {
        Calendar calendar = DateUtils.getCalendar();
        calendar.set(Calendar.YEAR, year);
        // Day 1 first, so today's day (29 to 31) cannot run over into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);

        // February of a leap year gives 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }



    /**
     *  按指定格式获取当前日期
     * @param pattern
     * @return
     */
    public static String getCurrentDate(String pattern){
        // Uses the device's default zone, not the GMT+08:00 of getCalendar.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis()));
    }


    private void myCalendar(){
        Calendar calendar = DateUtils.getCalendar();

        calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);
        calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.HOUR_OF_DAY);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.SECOND);
        calendar.get(Calendar.MILLISECOND);

        // 时间转换
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YMDHMS);
        String time = simpleDateFormat.format(calendar.getTime());
    }


    /**
     * The locale, and so the first day of the week, still comes from the device.
     */
    public static Calendar getCalendar() {
        //获得该时区的ＴｉｍｅＺｏｎｅ的实例
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
    }

    private String getMonth(){
        Calendar calendar = DateUtils.getCalendar();
        int month=0;
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy年M月");
        try {
            // Formatting and re-parsing with yyyy年M月 drops the day and time, leaving the first of
            // the month. Stepping back one month then makes the method return the previous month,
            // e.g. January gives December of the previous year.
            java.util.Date date=simpleDateFormat.parse(new SimpleDateFormat("yyyy年M月").format(calendar.getTime()));
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, -1);
            month=calendar.get(Calendar.MONTH);
            int firstDay=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("yyyy年M月").format(calendar.getTime());
    }

    public static String getDayofWeek(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        // Uses the default zone, so near midnight the weekday can differ from one taken through
        // getCalendar.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return "周日";
            case Calendar.MONDAY:
                return "周一";
            case Calendar.TUESDAY:
                return "周二";
            case Calendar.WEDNESDAY:
                return "周三";
            case Calendar.THURSDAY:
                return "周四";
            case Calendar.FRIDAY:
                return "周五";
            case Calendar.SATURDAY:
                return "周六";
            default:
                return "";
        }
    }
}
