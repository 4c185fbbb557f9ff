package com.prideto.wear.bean;

/**
 * The logged-in user's profile and auth token. Parsed from the server with Gson and cached in
 * preferences through SharedPreferencesUtils.saveBean. gender 1 is male; 0 in age, height or
 * weight means not filled in.
 */
public class UserInfo {

    /**
     * id, age and the body measures have no setters, so only parsing or the cached copy sets them.
     */
    private int id;
    /**
     * No setter: a new token arrives only with a newly parsed UserInfo.
     */
    private String token;
    private String phone;
    private String nickName;
    private String headImgUrl;
    private String wxOpenId;
    private int gender;
    private int age;
    private float height;
    private float weight;
    /**
     * Kept as parsed; this class never recomputes it from height and weight.
     */
    private float bmi;
    private float bust;
    private float waistline;
    private float hipline;
    /**
     * Text, kept apart from age; setBirthday does not change age.
     */
    private String birthday;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public float getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }

    public float getBmi() {
        return bmi;
    }

    public float getBust() {
        return bust;
    }

    public float getWaistline() {
        return waistline;
    }

    public float getHipline() {
        return hipline;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
