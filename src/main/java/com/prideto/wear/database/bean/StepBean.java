package com.prideto.wear.database.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * Steps of one device record, keyed by the record's timestamp. Table STEP_BEAN.
 */
@Entity
public class StepBean {

    @Id(autoincrement = true)
    private Long id;
    private int year;
    private int month;
    private int day;
    private int week; // Calendar.DAY_OF_WEEK, 1 = Sunday
    private int hour;
    private long step;
    @Unique
    private String time; // epoch ms as text; unique, so insertOrReplace replaces a repeated record
    private int user;

    @Generated(hash = 623558798)
    public StepBean(Long id, int year, int month, int day, int week, int hour, long step, String time, int user) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.hour = hour;
        this.step = step;
        this.time = time;
        this.user = user;
    }
    @Generated(hash = 782904982)
    public StepBean() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getYear() {
        return this.year;
    }
    public void setYear(int year) {
        this.year = year;
    }
    public int getMonth() {
        return this.month;
    }
    public void setMonth(int month) {
        this.month = month;
    }
    public int getDay() {
        return this.day;
    }
    public void setDay(int day) {
        this.day = day;
    }
    public int getWeek() {
        return this.week;
    }
    public void setWeek(int week) {
        this.week = week;
    }
    public int getHour() {
        return this.hour;
    }
    public void setHour(int hour) {
        this.hour = hour;
    }
    public long getStep() {
        return this.step;
    }
    public void setStep(long step) {
        this.step = step;
    }
    public String getTime() {
        return this.time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public int getUser() {
        return this.user;
    }
    public void setUser(int user) {
        this.user = user;
    }
}
