package com.prideto.wear.database.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One body-composition measurement from the scale. Table WEIGHT_BEAN.
 */
@Entity
public class WeightBean {

    @Id(autoincrement = true)
    private Long id;
    private int year;
    private int month;
    private int day;
    private int week; // Calendar.DAY_OF_WEEK, 1 = Sunday
    private long time; // ms
    private int user;
    private float weight; // kg
    private float height; // cm
    private int gender;
    private int age;
    private float bmi;
    private float fat; // body fat %
    private float lean; // skeletal muscle, kg
    private float viscus; // visceral fat level
    private String shape; // body type
    private int calorie; // BMR, kcal/day
    private float water; // body water %
    private float bone; // bone mass, kg
    private float protein;
    private int bodyage;
    private int score;

    @Generated(hash = 674792481)
    public WeightBean(Long id, int year, int month, int day, int week, long time, int user, float weight, float height, int gender, int age, float bmi, float fat, float lean, float viscus, String shape, int calorie, float water, float bone, float protein, int bodyage, int score) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.time = time;
        this.user = user;
        this.weight = weight;
        this.height = height;
        this.gender = gender;
        this.age = age;
        this.bmi = bmi;
        this.fat = fat;
        this.lean = lean;
        this.viscus = viscus;
        this.shape = shape;
        this.calorie = calorie;
        this.water = water;
        this.bone = bone;
        this.protein = protein;
        this.bodyage = bodyage;
        this.score = score;
    }
    @Generated(hash = -300172117)
    public WeightBean() {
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
    public float getWeight() {
        return this.weight;
    }
    public void setWeight(float weight) {
        this.weight = weight;
    }
    public float getHeight() {
        return this.height;
    }
    public void setHeight(float height) {
        this.height = height;
    }
    public int getGender() {
        return this.gender;
    }
    public void setGender(int gender) {
        this.gender = gender;
    }
    public int getAge() {
        return this.age;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public float getBmi() {
        return this.bmi;
    }
    public void setBmi(float bmi) {
        this.bmi = bmi;
    }
    public float getFat() {
        return this.fat;
    }
    public void setFat(float fat) {
        this.fat = fat;
    }
    public float getLean() {
        return this.lean;
    }
    public void setLean(float lean) {
        this.lean = lean;
    }
    public float getViscus() {
        return this.viscus;
    }
    public void setViscus(float viscus) {
        this.viscus = viscus;
    }
    public String getShape() {
        return this.shape;
    }
    public void setShape(String shape) {
        this.shape = shape;
    }
    public int getCalorie() {
        return this.calorie;
    }
    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }
    public float getWater() {
        return this.water;
    }
    public void setWater(float water) {
        this.water = water;
    }
    public float getBone() {
        return this.bone;
    }
    public void setBone(float bone) {
        this.bone = bone;
    }
    public float getProtein() {
        return this.protein;
    }
    public void setProtein(float protein) {
        this.protein = protein;
    }
    public int getBodyage() {
        return this.bodyage;
    }
    public void setBodyage(int bodyage) {
        this.bodyage = bodyage;
    }
    public int getScore() {
        return this.score;
    }
    public void setScore(int score) {
        this.score = score;
    }
}
