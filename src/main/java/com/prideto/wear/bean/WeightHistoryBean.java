package com.prideto.wear.bean;

/**
 * One row of the weight history list, as preformatted strings.
 */
public class WeightHistoryBean {

    /**
     * Display strings, not numbers; convert them before comparing or doing arithmetic.
     */
    private String weight;
    //脂肪率
    private String zhifang;
    //骨骼肌量
    private String guge;
    /**
     * Display text, so sorting it as a string need not follow time order.
     */
    private String time;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getZhifang() {
        return zhifang;
    }

    public void setZhifang(String zhifang) {
        this.zhifang = zhifang;
    }

    public String getGuge() {
        return guge;
    }

    public void setGuge(String guge) {
        this.guge = guge;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
