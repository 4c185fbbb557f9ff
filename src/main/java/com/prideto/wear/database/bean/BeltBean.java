package com.prideto.wear.database.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One waist-belt reading: waistline and the front/back belt pressure. Table BELT_BEAN.
 */
@Entity
public class BeltBean {

    @Id(autoincrement = true)
    private Long id;
    private int year;
    private int month;
    private int day;
    private int week; // Calendar.DAY_OF_WEEK, 1 = Sunday
    private int hour;
    private int x; // minute of the day
    private int waistline;
    private int beltfront;
    private int beltback;
    private long time; // ms
    private int user;

    @Generated(hash = -2134560957)
    public BeltBean(Long id, int year, int month, int day, int week, int hour, int x, int waistline, int beltfront, int beltback, long time, int user) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.hour = hour;
        this.x = x;
        this.waistline = waistline;
        this.beltfront = beltfront;
        this.beltback = beltback;
        this.time = time;
        this.user = user;
    }
    @Generated(hash = -1919058095)
    public BeltBean() {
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
    public int getX() {
        return this.x;
    }
    public void setX(int x) {
        this.x = x;
    }
    public int getWaistline() {
        return this.waistline;
    }
    public void setWaistline(int waistline) {
        this.waistline = waistline;
    }
    public int getBeltfront() {
        return this.beltfront;
    }
    public void setBeltfront(int beltfront) {
        this.beltfront = beltfront;
    }
    public int getBeltback() {
        return this.beltback;
    }
    public void setBeltback(int beltback) {
        this.beltback = beltback;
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
