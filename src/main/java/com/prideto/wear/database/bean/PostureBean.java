package com.prideto.wear.database.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One posture state, e.g. 正常 or 向左倾斜. Table POSTURE_BEAN.
 */
@Entity
public class PostureBean {

    @Id(autoincrement = true)
    private Long id;
    private int year;
    private int month;
    private int day;
    private int week; // Calendar.DAY_OF_WEEK, 1 = Sunday
    private int hour;
    private String desc;
    private long time; // ms
    private int user;

    @Generated(hash = 1348506857)
    public PostureBean(Long id, int year, int month, int day, int week, int hour, String desc, long time, int user) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.hour = hour;
        this.desc = desc;
        this.time = time;
        this.user = user;
    }
    @Generated(hash = 1382316016)
    public PostureBean() {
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
    public String getDesc() {
        return this.desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public long getTime() {
        return this.time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public int getUser() {
        return this.user;
    }
    public void setUser(int user) {
        this.user = user;
    }
}
