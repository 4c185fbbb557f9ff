/*
 * Turns epoch-second values into short Chinese time texts relative to now, builds lists of
 * upcoming dates and past months, and parses a date text back into seconds. The three translate
 * methods share one approach. They convert seconds to milliseconds, then compare year, month and
 * day of month with the current time in the device's default zone. The checks go from the nearest
 * case to the most general format.
 */
package com.prideto.wear.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimeTranslaterUtils {

    /**
     * 描述：将将来的秒数转换成时间显示。
     *
     * @param seconds the seconds
     * @return the string
     */
    public static String translateFutureTime(long seconds) {
        Calendar temp = Calendar.getInstance();

        Calendar current = Calendar.getInstance();
        // The input is in seconds, so it is multiplied by 1000 for Date.
        java.util.Date date = new java.util.Date(seconds * 1000);
        java.util.Date currentDate = new java.util.Date();
        temp.setTime(date);
        current.setTime(currentDate);
        if (temp.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {

            if (temp.get(Calendar.MONTH) == current.get(Calendar.MONTH)) {

                // Only day numbers within the same month are compared. So a time on the 1st of
                // next month, viewed on the 31st, falls to the month branch and shows as MM-dd
                // HH:mm rather than 明天. Earlier days of this month fall to the last else.
                if (temp.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH)) {
                    return new SimpleDateFormat("HH:mm").format(date);
                } else if (temp.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH) + 1) {
                    return "明天" + new SimpleDateFormat("HH:mm").format(date);
                } else if (temp.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH) + 2) {
                    return "后天" + new SimpleDateFormat("HH:mm").format(date);
                } else {
                    return new SimpleDateFormat("MM-dd HH:mm").format(date);
                }
            } else {
                return new SimpleDateFormat("MM-dd HH:mm").format(date);
            }
        } else {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
    }

    /**
     * 描述：将过去的秒数转换成时间显示。
     *
     * @param seconds the seconds
     * @return the string
     */
    public static String translatePassTime(long seconds) {
        Calendar temp = Calendar.getInstance();

        Calendar current = Calendar.getInstance();
        java.util.Date date = new java.util.Date(seconds * 1000);
        java.util.Date currentDate = new java.util.Date();
        temp.setTime(date);
        current.setTime(currentDate);
        if (temp.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {

            if (temp.get(Calendar.MONTH) == current.get(Calendar.MONTH)) {

                // Likewise, the day before only counts within the same month; older times in this
                // month show as MM-dd with no clock time.
                if (temp.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH)) {
                    return new SimpleDateFormat("HH:mm").format(date);
                } else if (temp.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH) - 1) {
                    return "昨天" + new SimpleDateFormat("HH:mm").format(date);
                } else if (temp.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH) - 2) {
                    return "前天" + new SimpleDateFormat("HH:mm").format(date);
                } else {
                    return new SimpleDateFormat("MM-dd").format(date);
                }
            } else {
                return new SimpleDateFormat("MM-dd").format(date);
            }
        } else {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
    }

    /**
     * 描述：将过去的秒数转换成日期显示。
     *
     * @param seconds the seconds
     * @return the string
     */
    public static String translatePassDay(long seconds) {
        Calendar temp = Calendar.getInstance();

        Calendar current = Calendar.getInstance();
        java.util.Date date = new java.util.Date(seconds * 1000);
        java.util.Date currentDate = new java.util.Date();
        temp.setTime(date);
        current.setTime(currentDate);
        if (temp.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {

            if (temp.get(Calendar.MONTH) == current.get(Calendar.MONTH)) {

                // Returns a word instead of a time. For example, with today the 10th, the 9th
                // gives 昨天 and the 7th gives the full yyyy年MM月dd日 date.
                if (temp.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH)) {
                    return "今天";
                } else if (temp.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH) - 1) {
                    return "昨天";
                } else if (temp.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH) - 2) {
                    return "前天";
                } else {
                    return new SimpleDateFormat("yyyy年MM月dd日").format(date);
                }
            } else {
                return new SimpleDateFormat("yyyy年MM月dd日").format(date);
            }
        } else {
            return new SimpleDateFormat("yyyy年MM月dd日").format(date);
        }
    }

    /** 获取从今天起的n天日期 */
    public static List<String> getDateList(int days) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date now = new java.util.Date();
            Calendar calendar = Calendar.getInstance();
            List list = new ArrayList();

            // A days value of 0 or less gives an empty list.
            for (int i = 0; i < days; i++) {
                calendar.setTime(now);
                // Calendar is lenient by default, so a day past the month end rolls over. For
                // example, from the 30th of a 31-day month, i = 3 sets day 33, which becomes the
                // 2nd of next month. The time is reset from now on each pass, so offsets do not
                // add up.
                calendar.set(Calendar.DAY_OF_MONTH, i + calendar.get(Calendar.DAY_OF_MONTH));
                // Formatting, parsing and formatting again with the same pattern yields the same
                // yyyy-MM-dd text.
                list.add(dateFormat.format(dateFormat.parse(dateFormat.format(calendar.getTime()))));
            }
            return list;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }
    /** 获取从本月起往前的12个月 */
    public static String[] get12Month() {
        String[] dateTime = new String[12];
        try {
            String patternTime = "yyyy-MM";
            SimpleDateFormat sf = new SimpleDateFormat(patternTime);
            Calendar calendar = Calendar.getInstance();
            java.util.Date currentDate = new java.util.Date();
            dateTime[0] = sf.format(currentDate);
            calendar.setTime(currentDate);
            // Index 0 is this month and each pass steps one more month back, so from March the
            // array runs March, February and so on down to April of the previous year. add()
            // clamps the day, e.g. the 31st becomes the 28th or 29th in February, so no month is
            // skipped.
            for (int i = 0; i < 11; i++) {
                calendar.add(Calendar.MONTH, -1);
                java.util.Date date1 = calendar.getTime();
                dateTime[i + 1] = sf.format(date1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateTime;
    }

    /**
     * 按指定格式将日期字符串转换为秒数，失败时返回 "0"
     *
     * @param time 日期字符串
     * @param type 日期格式
     * @return 秒数字符串
     */
    public static String date2Time(String time, String type) {
        // The parse uses the default time zone, and integer division cuts milliseconds to whole
        // seconds.
        String str = "0";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(type);
            Date date = sdf.parse(time);
            str = String.valueOf(date.getTime() / 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }
}
