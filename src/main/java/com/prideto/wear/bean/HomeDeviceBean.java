/*
 * Models one entry in a home device list. Each instance is tagged with an item type, fixed at
 * construction, that a multi-item list adapter reads through getItemType to choose how to show it.
 * The entry holds connection details, power, bearing, blood, step, heart-rate, vibration, heat,
 * per-region and belt readings. Several String getters replace a null or empty value with fixed
 * placeholder text via TextUtils.isEmpty, so views can bind them directly. The int and boolean
 * getters return the raw field, which defaults to 0 or false.
 */
package com.prideto.wear.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeDeviceBean implements MultiItemEntity {

    /**
     * These seven constants, valued 1 to 7, are the item types meant for the constructor. The
     * class does not check that a given itemType is one of them.
     */
    public static final int SHUSHENYI = 1;

    public static final int ANMOWENXIONG = 2;

    public static final int ZHINENGWENXIONG = 3;

    public static final int SHUKU = 4;

    public static final int BEIJIA = 5;

    public static final int YAOFENG = 6;

    public static final int YAODAI = 7;

    /**
     * Set only by the constructor and never changed afterwards, so an entry keeps one list type
     * for its whole life.
     */
    private int itemType;

    //设备名称
    private String bleName;

    //Mac
    private String bleMac;

    //设备连接状态
    private String bleStatus;

    //电量
    private int power;

    //设备电源状态
    private int powerStatus;

    //方向
    private String bearing;

    //血压
    private String blood;

    private String bloodStatus;

    //当前状态（方向）
    private String nowBearing;

    //步数
    private String step;

    //运动
    private int exercise;

    //心跳
    private String heartRate;

    private boolean vibrateOpen;

    private int vibrateLevel;

    private String vibrateMode;

    private boolean heatOpen;

    private int heatLevel;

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

    //脂肪量
    private String fat;

    //腰围
    private int waistline;

    //腰带前端
    private int beltFront;

    //腰带后端
    private int beltBack;

    /**
     * The only constructor, so every entry must be created with a type. All other fields start at
     * their Java defaults until set.
     */
    public HomeDeviceBean(int itemType) {
        this.itemType = itemType;
    }

    public String getBleName() {
        // TextUtils.isEmpty treats both null and "" as empty, so this getter never returns a blank
        // name. It returns a fixed fallback label instead.
        if (TextUtils.isEmpty(bleName)) return "设备名称异常";
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getBleMac() {
        // An unset or empty address reads as a dashed placeholder rather than null, so callers
        // cannot use a null check to detect a missing address.
        if (TextUtils.isEmpty(bleMac)) return "--:--:--:--:--";
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public String getBleStatus() {
        // Setting "" here reads back the placeholder text, not "", so a caller cannot tell an
        // empty status from an unset one.
        if (TextUtils.isEmpty(bleStatus)) return "断开";
        return bleStatus;
    }

    public void setBleStatus(String bleStatus) {
        this.bleStatus = bleStatus;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    /**
     * Unlike getNowBearing, this getter has no placeholder and can return null.
     */
    public String getBearing() {
        return bearing;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }

    public String getBlood() {
        if (TextUtils.isEmpty(blood)) return "--/--";
        return blood;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public String getBloodStatus() {
        // With no status set, this returns a fixed default label instead of null.
        if (TextUtils.isEmpty(bloodStatus)) return "无异常";
        return bloodStatus;
    }

    public void setBloodStatus(String bloodStatus) {
        this.bloodStatus = bloodStatus;
    }

    public String getNowBearing() {
        if (TextUtils.isEmpty(nowBearing)) return "--";
        return nowBearing;
    }

    public void setNowBearing(String nowBearing) {
        this.nowBearing = nowBearing;
    }

    /**
     * Step is stored as a String, so a missing value reads "--" rather than 0. Callers that need a
     * number must parse it and handle "--".
     */
    public String getStep() {
        if (TextUtils.isEmpty(step)) return "--";
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public int getExercise() {
        return exercise;
    }

    public void setExercise(int exercise) {
        this.exercise = exercise;
    }

    public String getHeartRate() {
        if (TextUtils.isEmpty(heartRate)) return "--";
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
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

    public String getFat() {
        if (TextUtils.isEmpty(fat)) return "--";
        return fat;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(int powerStatus) {
        this.powerStatus = powerStatus;
    }

    public String getVibrateMode() {
        // This turns null into "", so callers can compare the result without a null check.
        if (TextUtils.isEmpty(vibrateMode)) return "";
        return vibrateMode;
    }

    public void setVibrateMode(String vibrateMode) {
        this.vibrateMode = vibrateMode;
    }

    public boolean isVibrateOpen() {
        return vibrateOpen;
    }

    public void setVibrateOpen(boolean vibrateOpen) {
        this.vibrateOpen = vibrateOpen;
    }

    public boolean isHeatOpen() {
        return heatOpen;
    }

    public void setHeatOpen(boolean heatOpen) {
        this.heatOpen = heatOpen;
    }

    public int getVibrateLevel() {
        return vibrateLevel;
    }

    public void setVibrateLevel(int vibrateLevel) {
        this.vibrateLevel = vibrateLevel;
    }

    public int getHeatLevel() {
        return heatLevel;
    }

    public void setHeatLevel(int heatLevel) {
        this.heatLevel = heatLevel;
    }

    /**
     * Implements MultiItemEntity and returns the type fixed in the constructor.
     */
    @Override
    public int getItemType() {
        return itemType;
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
     * Stores the value unchecked. Like the other int fields, an unset belt value reads 0.
     */
    public void setBeltBack(int beltBack) {
        this.beltBack = beltBack;
    }
}
