/*
 * Holds one health record for a wearer: bearing and step data, eight per-region int readings,
 * heart rate, body-composition floats, and profile values such as age, height and weight. Setters
 * store values exactly as given, with no checks. The three time fields are kept as strings and
 * turned into numeric timestamps only when read, through DateUtils.str2Timestamp. The end and
 * report getters also shift the parsed value by timeZone hours, so the time zone must be set
 * before their results include the offset. getStartTime applies no shift.
 */
package com.prideto.wear.bean;

import com.prideto.wear.util.DateUtils;

public class HealthHistoryBean {

    //方向
    private String bearing;

    //步数
    private int step;

    /**
     * A single int reading kept alongside highValue and lowValue. This class does not relate the
     * three values or check their order.
     */
    private int value;

    private int highValue;

    private int lowValue;

    //当前方向
    private String nowBearing;

    //左胸
    private int chestLeft;

    //右胸
    private int chestRight;

    //前腹
    private int bellyFront;

    //后腹
    private int bellyBack;

    //左臀
    private int buttocksLeft;

    //右臀
    private int buttocksRight;

    //左腿
    private int legLeft;

    //右腿
    private int legRight;

    //上报时间
    private String reportTime;

    //开始记录日期
    private String startTime;

    //结束记录日期
    private String endTime;

    //心率
    private int heartrate;

    //时区
    private int timeZone;

    //身体质量指数
    private float bmi;

    //体脂率
    private float bfp;

    //骨骼肌量
    private float smm;

    private float vfr;

    /**
     * bt is the only String among the body-composition fields, so it holds any text it was given
     * rather than a number.
     */
    private String bt;

    private float bmr;

    private float bwp;

    private float bmc;

    private float pp;

    private float score;

    private float ma;

    /**
     * age and gender are plain ints with no range or code table enforced here. An unset field
     * reads 0, which cannot be told apart from a real 0.
     */
    private int age;

    private int gender;

    private float height;

    private float weight;

    /**
     * waistline and the belt ends are ints, while height and weight are floats, so girth values
     * carry no fractional part.
     */
    private int waistline;

    private int beltFront;

    private int beltBack;

    /**
     * Parses endTime and adds timeZone * 3600 * 1000 ms. For timeZone 8, that adds 28,800,000. The
     * product is computed in int before the addition, so it stays exact only while the absolute
     * value of timeZone is at most 596.
     */
    public long getEndTime() {
        return DateUtils.str2Timestamp(endTime) + timeZone * 3600 * 1000;
    }

    /**
     * Stores the raw string. Parsing happens only in getEndTime, so any problem with the text
     * shows up there, not here.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBearing() {
        return bearing;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getHighValue() {
        return highValue;
    }

    public void setHighValue(int highValue) {
        this.highValue = highValue;
    }

    public int getLowValue() {
        return lowValue;
    }

    public void setLowValue(int lowValue) {
        this.lowValue = lowValue;
    }

    public String getNowBearing() {
        return nowBearing;
    }

    public void setNowBearing(String nowBearing) {
        this.nowBearing = nowBearing;
    }

    public int getChestLeft() {
        return chestLeft;
    }

    public void setChestLeft(int chestLeft) {
        this.chestLeft = chestLeft;
    }

    public int getChestRight() {
        return chestRight;
    }

    public void setChestRight(int chestRight) {
        this.chestRight = chestRight;
    }

    public int getBellyFront() {
        return bellyFront;
    }

    public void setBellyFront(int bellyFront) {
        this.bellyFront = bellyFront;
    }

    public int getBellyBack() {
        return bellyBack;
    }

    public void setBellyBack(int bellyBack) {
        this.bellyBack = bellyBack;
    }

    public int getButtocksLeft() {
        return buttocksLeft;
    }

    public void setButtocksLeft(int buttocksLeft) {
        this.buttocksLeft = buttocksLeft;
    }

    public int getButtocksRight() {
        return buttocksRight;
    }

    public void setButtocksRight(int buttocksRight) {
        this.buttocksRight = buttocksRight;
    }

    public int getLegLeft() {
        return legLeft;
    }

    public void setLegLeft(int legLeft) {
        this.legLeft = legLeft;
    }

    public int getLegRight() {
        return legRight;
    }

    public void setLegRight(int legRight) {
        this.legRight = legRight;
    }

    /**
     * Uses the same hour-offset arithmetic as getEndTime. For example, timeZone -5 subtracts
     * 18,000,000 ms from the parsed report time.
     */
    public long getReportTime() {
        return DateUtils.str2Timestamp(reportTime) + timeZone * 3600 * 1000;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    /**
     * Returns the parsed start time as is. Unlike the end and report getters, it adds no timeZone
     * offset.
     */
    public long getStartTime() {
        return DateUtils.str2Timestamp(startTime);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    /**
     * The offset in whole hours that getEndTime and getReportTime multiply into milliseconds.
     */
    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getBfp() {
        return bfp;
    }

    public void setBfp(float bfp) {
        this.bfp = bfp;
    }

    public float getSmm() {
        return smm;
    }

    public void setSmm(float smm) {
        this.smm = smm;
    }

    public float getVfr() {
        return vfr;
    }

    public void setVfr(float vfr) {
        this.vfr = vfr;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public float getBmr() {
        return bmr;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public float getBwp() {
        return bwp;
    }

    public void setBwp(float bwp) {
        this.bwp = bwp;
    }

    public float getBmc() {
        return bmc;
    }

    public void setBmc(float bmc) {
        this.bmc = bmc;
    }

    public float getPp() {
        return pp;
    }

    public void setPp(float pp) {
        this.pp = pp;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getMa() {
        return ma;
    }

    public void setMa(float ma) {
        this.ma = ma;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWaistline() {
        return waistline;
    }

    public void setWaistline(int waistline) {
        this.waistline = waistline;
    }

    public int getBeltFront() {
        return beltFront;
    }

    public void setBeltFront(int beltFront) {
        this.beltFront = beltFront;
    }

    public int getBeltBack() {
        return beltBack;
    }

    /**
     * Stores the value unchecked, so zero or negative belt readings pass through unchanged.
     */
    public void setBeltBack(int beltBack) {
        this.beltBack = beltBack;
    }
}
