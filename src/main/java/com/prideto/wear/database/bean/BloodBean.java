package com.prideto.wear.database.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One blood-pressure reading. Table BLOOD_BEAN.
 */
@Entity
public class BloodBean {

    @Id(autoincrement = true)
    private Long id;
    private int year;
    private int month;
    private int day;
    private int week; // Calendar.DAY_OF_WEEK, 1 = Sunday
    private int hour;
    private int x; // minute of the day
    private int shou; // systolic
    private int shu; // diastolic
    private long time; // ms
    private int user;

    @Generated(hash = 303303560)
    public BloodBean(Long id, int year, int month, int day, int week, int hour, int x, int shou, int shu, long time, int user) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.hour = hour;
        this.x = x;
        this.shou = shou;
        this.shu = shu;
        this.time = time;
        this.user = user;
    }
    @Generated(hash = 1344951569)
    public BloodBean() {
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
    public int getShou() {
        return this.shou;
    }
    public void setShou(int shou) {
        this.shou = shou;
    }
    public int getShu() {
        return this.shu;
    }
    public void setShu(int shu) {
        this.shu = shu;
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
