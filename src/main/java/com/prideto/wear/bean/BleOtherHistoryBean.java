package com.prideto.wear.bean;

/**
 * One decoded "other history" record from the device: heart rate, blood pressure, attitude
 * angles and the eight pressure values. start is in epoch seconds.
 */
public class BleOtherHistoryBean {

    private int heart;
    private int bloodsbp;
    private int blooddbp;
    //横滚角
    private double roll;
    //俯仰角
    private double pitch;
    //偏航角
    private double yaw;
    private int an0;
    private int an1;
    private int an2;
    private int an3;
    private int an4;
    private int an5;
    private int an6;
    private int an7;
    private long start;

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public int getBloodsbp() {
        return bloodsbp;
    }

    public void setBloodsbp(int bloodsbp) {
        this.bloodsbp = bloodsbp;
    }

    public int getBlooddbp() {
        return blooddbp;
    }

    public void setBlooddbp(int blooddbp) {
        this.blooddbp = blooddbp;
    }

    public double getRoll() {
        return roll;
    }

    public void setRoll(double roll) {
        this.roll = roll;
    }

    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public int getAn0() {
        return an0;
    }

    public void setAn0(int an0) {
        this.an0 = an0;
    }

    public int getAn1() {
        return an1;
    }

    public void setAn1(int an1) {
        this.an1 = an1;
    }

    public int getAn2() {
        return an2;
    }

    public void setAn2(int an2) {
        this.an2 = an2;
    }

    public int getAn3() {
        return an3;
    }

    public void setAn3(int an3) {
        this.an3 = an3;
    }

    public int getAn4() {
        return an4;
    }

    public void setAn4(int an4) {
        this.an4 = an4;
    }

    public int getAn5() {
        return an5;
    }

    public void setAn5(int an5) {
        this.an5 = an5;
    }

    public int getAn6() {
        return an6;
    }

    public void setAn6(int an6) {
        this.an6 = an6;
    }

    public int getAn7() {
        return an7;
    }

    public void setAn7(int an7) {
        this.an7 = an7;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }
}
