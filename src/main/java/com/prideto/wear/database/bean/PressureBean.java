package com.prideto.wear.database.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One reading of the eight pressure sensors. Table PRESSURE_BEAN.
 */
@Entity
public class PressureBean {

    @Id(autoincrement = true)
    private Long id;
    private int year;
    private int month;
    private int day;
    private int week; // Calendar.DAY_OF_WEEK, 1 = Sunday
    private int hour;
    private int x; // minute of the day
    private int an0; // chest left
    private int an1; // chest right
    private int an2; // belly front
    private int an3; // belly back
    private int an4; // buttocks left
    private int an5; // buttocks right
    private int an6; // leg left
    private int an7; // leg right
    private long time; // ms
    private int user;

    @Generated(hash = -360664946)
    public PressureBean(Long id, int year, int month, int day, int week, int hour, int x, int an0, int an1, int an2, int an3, int an4, int an5, int an6, int an7, long time, int user) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.hour = hour;
        this.x = x;
        this.an0 = an0;
        this.an1 = an1;
        this.an2 = an2;
        this.an3 = an3;
        this.an4 = an4;
        this.an5 = an5;
        this.an6 = an6;
        this.an7 = an7;
        this.time = time;
        this.user = user;
    }
    @Generated(hash = -1118112327)
    public PressureBean() {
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
    public int getAn0() {
        return this.an0;
    }
    public void setAn0(int an0) {
        this.an0 = an0;
    }
    public int getAn1() {
        return this.an1;
    }
    public void setAn1(int an1) {
        this.an1 = an1;
    }
    public int getAn2() {
        return this.an2;
    }
    public void setAn2(int an2) {
        this.an2 = an2;
    }
    public int getAn3() {
        return this.an3;
    }
    public void setAn3(int an3) {
        this.an3 = an3;
    }
    public int getAn4() {
        return this.an4;
    }
    public void setAn4(int an4) {
        this.an4 = an4;
    }
    public int getAn5() {
        return this.an5;
    }
    public void setAn5(int an5) {
        this.an5 = an5;
    }
    public int getAn6() {
        return this.an6;
    }
    public void setAn6(int an6) {
        this.an6 = an6;
    }
    public int getAn7() {
        return this.an7;
    }
    public void setAn7(int an7) {
        this.an7 = an7;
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
