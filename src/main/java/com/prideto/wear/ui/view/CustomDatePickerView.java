package com.prideto.wear.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日（可选时分）滚轮选择器，可选范围为开始时间到结束时间（yyyy-MM-dd HH:mm）
 */
public class CustomDatePickerView {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private ResultHandler handler;
    /**
     * If a bound string fails to parse, that bound keeps the current time.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    private Calendar selected = Calendar.getInstance();
    private boolean linkage = true;
    private boolean maxYear = true;
    private LinearLayout layout;
    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;

    public CustomDatePickerView(Context context, ResultHandler handler, String startDate, String endDate) {
        this.handler = handler;
        // Bounds must carry the time part, e.g. "1990-01-01 00:00"; a date alone does not parse.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINA);
        try {
            startCalendar.setTime(sdf.parse(startDate));
            endCalendar.setTime(sdf.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // Pickers are added in this order with equal weight, so they sit left to right as year,
        // month, day, hour, minute.
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        hourPicker = addPicker(context);
        minutePicker = addPicker(context);
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Blocks focus on the picker's text field so scrolling never brings up the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener((p, oldVal, newVal) -> {
            // Ranges are clamped before the values are read. Otherwise 31 March switched to
            // February would roll into March: Feb 31 becomes 2 or 3 March.
            if (linkage) refreshRange();
            // The month picker counts from 1 and Calendar from 0. Seconds are zeroed, and hidden
            // hour and minute pickers still take part.
            selected.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(), hourPicker.getValue(), minutePicker.getValue(), 0);
            if (handler != null) {
                // Every scroll reports the full FORMAT string, even while the time is hidden.
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime()), selected.getTimeInMillis());
            }
        });
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    //是否显示时和分
    public void showSpecificTime(boolean show) {
        hourPicker.setVisibility(show ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    //是否循环滚动
    public void setIsLoop(boolean loop) {
        yearPicker.setWrapSelectorWheel(loop);
        monthPicker.setWrapSelectorWheel(loop);
        dayPicker.setWrapSelectorWheel(loop);
        hourPicker.setWrapSelectorWheel(loop);
        minutePicker.setWrapSelectorWheel(loop);
    }

    //滚动年、月时是否联动更新后面的月、日范围
    public void setLinkage(boolean linkage) {
        this.linkage = linkage;
    }

    //是否以结束时间为上限；否则可选到结束年份的年底
    public void setMaxYear(boolean maxYear) {
        this.maxYear = maxYear;
    }

    /**
     * 显示并选中日期，格式yyyy-M-d（也可带 HH:mm）
     */
    public void show(String date) {
        try {
            // Parsing M and d also accepts two-digit values such as "2000-03-05". A failed parse
            // keeps the previous selection, initially now.
            String format = date.contains(":") ? "yyyy-M-d HH:mm" : "yyyy-M-d";
            selected.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (!maxYear) {
            // Pushes the upper bound to 31 December 23:59 of the end year.
            endCalendar.set(endCalendar.get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, 59);
        }
        // The selection is clamped into the start–end span before it is shown.
        if (selected.before(startCalendar)) selected.setTime(startCalendar.getTime());
        if (selected.after(endCalendar)) selected.setTime(endCalendar.getTime());
        yearPicker.setMaxValue(endCalendar.get(Calendar.YEAR));
        yearPicker.setMinValue(startCalendar.get(Calendar.YEAR));
        yearPicker.setValue(selected.get(Calendar.YEAR));
        // Month and day start from their full ranges; refreshRange narrows them below.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(selected.get(Calendar.MONTH) + 1);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setValue(selected.get(Calendar.DAY_OF_MONTH));
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(selected.get(Calendar.MINUTE));
        // This narrows month and day to the bounds and to the month's real length, e.g. 30 for
        // April.
        refreshRange();
    }

    /**
     * 按所选年月更新月、日、时、分的可选范围，不超出开始和结束时间
     */
    private void refreshRange() {
        int year = yearPicker.getValue();
        // Each level is limited only while every higher level sits on a bound. With start
        // 2000-05-10, year 2000 allows months 5–12, and only month 5 starts days at 10.
        boolean startYear = year == startCalendar.get(Calendar.YEAR);
        boolean endYear = year == endCalendar.get(Calendar.YEAR);
        setRange(monthPicker, startYear ? startCalendar.get(Calendar.MONTH) + 1 : 1, endYear ? endCalendar.get(Calendar.MONTH) + 1 : 12);
        int month = monthPicker.getValue();
        boolean startMonth = startYear && month == startCalendar.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == endCalendar.get(Calendar.MONTH) + 1;
        Calendar c = Calendar.getInstance();
        // Day 1 keeps the month from overflowing, so getActualMaximum gives its length, e.g. 29
        // for February 2024.
        c.set(year, month - 1, 1);
        setRange(dayPicker, startMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH));
        int day = dayPicker.getValue();
        boolean startDay = startMonth && day == startCalendar.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && day == endCalendar.get(Calendar.DAY_OF_MONTH);
        setRange(hourPicker, startDay ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0, endDay ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23);
        int hour = hourPicker.getValue();
        setRange(minutePicker, startDay && hour == startCalendar.get(Calendar.HOUR_OF_DAY) ? startCalendar.get(Calendar.MINUTE) : 0,
                endDay && hour == endCalendar.get(Calendar.HOUR_OF_DAY) ? endCalendar.get(Calendar.MINUTE) : 59);
    }

    private void setRange(NumberPicker picker, int min, int max) {
        // The old value is clamped first, so it always lands inside the new range, e.g. day 31
        // with max 28 becomes 28.
        int value = Math.max(min, Math.min(max, picker.getValue()));
        // 先放宽范围再收紧，避免新最小值大于旧最大值时报错
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    public View getDatePickerDialog() {
        return layout;
    }

    public interface ResultHandler {
        void handle(String time, long timestamp);
    }
}
