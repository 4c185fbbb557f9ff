/*
 * Carries one set of device readings: bearing values with their own start and end times, step
 * count, exercise duration with start, end and record times, heart rate with its times, eight
 * per-region ints, and restraint and blood-pressure time pairs. Every time is a raw String passed
 * in and out unchanged, unlike HealthHistoryBean, which parses its times on read. There is no
 * validation or defaulting, so unset strings read null and unset ints read 0.
 */
package com.prideto.wear.bean;

public class HealthUpdateBean {

    //方向
    private String bearing;

    /**
     * highValue and lowValue are stored independently. Nothing here requires highValue to be at
     * least lowValue.
     */
    private int highValue;

    private int lowValue;

    //当前方向
    private String nowBearing;

    /**
     * bearingStartTime and bearingEndTime are kept as the given strings. No check is made that the
     * start comes before the end, or that either one is present.
     */
    private String bearingStartTime;

    private String bearingEndTime;

    //步数
    private int step;

    //运动时长
    private int exercise;

    /**
     * Three strings describe exercise timing. exerciseRecordTime is stored separately from the
     * start/end pair and is not derived from it.
     */
    private String exerciseStartTime;

    private String exerciseEndTime;

    private String exerciseRecordTime;

    //心率
    private int heartrate;

    /**
     * heartrateStartTime and heartrateEndTime follow the same unchecked string pattern as the
     * other time pairs.
     */
    private String heartrateStartTime;

    private String heartrateEndTime;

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

    //束缚开始时间
    private String restrainStartTime;

    /**
     * Pairs with restrainStartTime. The two values are set and read independently, so one can be
     * null while the other is filled.
     */
    private String restrainEndTime;

    //血压开始时间
    private String bloodpressureStartTime;

    /**
     * Pairs with bloodpressureStartTime. Like every time field here, it is never parsed or
     * compared within this class.
     */
    private String bloodpressureEndTime;

    /**
     * Like all accessors in this class, this getter returns the field directly, so a null set here
     * reads back as null.
     */
    public String getBearing() {
        return bearing;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }

    public String getBearingStartTime() {
        return bearingStartTime;
    }

    public void setBearingStartTime(String bearingStartTime) {
        this.bearingStartTime = bearingStartTime;
    }

    public String getBearingEndTime() {
        return bearingEndTime;
    }

    public void setBearingEndTime(String bearingEndTime) {
        this.bearingEndTime = bearingEndTime;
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

    public String getBloodpressureStartTime() {
        return bloodpressureStartTime;
    }

    public void setBloodpressureStartTime(String bloodpressureStartTime) {
        this.bloodpressureStartTime = bloodpressureStartTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getExercise() {
        return exercise;
    }

    public void setExercise(int exercise) {
        this.exercise = exercise;
    }

    public String getExerciseStartTime() {
        return exerciseStartTime;
    }

    public void setExerciseStartTime(String exerciseStartTime) {
        this.exerciseStartTime = exerciseStartTime;
    }

    public String getExerciseEndTime() {
        return exerciseEndTime;
    }

    public void setExerciseEndTime(String exerciseEndTime) {
        this.exerciseEndTime = exerciseEndTime;
    }

    public String getExerciseRecordTime() {
        return exerciseRecordTime;
    }

    public void setExerciseRecordTime(String exerciseRecordTime) {
        this.exerciseRecordTime = exerciseRecordTime;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public String getHeartrateStartTime() {
        return heartrateStartTime;
    }

    public void setHeartrateStartTime(String heartrateStartTime) {
        this.heartrateStartTime = heartrateStartTime;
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

    public String getRestrainStartTime() {
        return restrainStartTime;
    }

    public void setRestrainStartTime(String restrainStartTime) {
        this.restrainStartTime = restrainStartTime;
    }

    public String getBloodpressureEndTime() {
        return bloodpressureEndTime;
    }

    public void setBloodpressureEndTime(String bloodpressureEndTime) {
        this.bloodpressureEndTime = bloodpressureEndTime;
    }

    public String getHeartrateEndTime() {
        return heartrateEndTime;
    }

    public void setHeartrateEndTime(String heartrateEndTime) {
        this.heartrateEndTime = heartrateEndTime;
    }

    /**
     * Returns whatever was last set, with no fallback when the value is null.
     */
    public String getRestrainEndTime() {
        return restrainEndTime;
    }

    public void setRestrainEndTime(String restrainEndTime) {
        this.restrainEndTime = restrainEndTime;
    }
}
