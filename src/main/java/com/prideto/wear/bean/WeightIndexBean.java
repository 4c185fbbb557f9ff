package com.prideto.wear.bean;

import com.prideto.wear.util.CalculateUtil;
import com.prideto.wear.util.HealthAnalysisUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One body-composition index tile: name, formatted value, grade text and whether it is normal.
 */
public class WeightIndexBean {

    private String name;
    private String value;
    private String desc;
    private boolean normal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isNormal() {
        return normal;
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
    }

    /**
     * Sample list for the history detail screen, in the tab order of WeightIndexDetailActivity.
     * Weight, fat and skeletal muscle are the sample history row (64.0公斤, 30.6%, 24.0公斤); water,
     * protein and bone come from that screen's sample pie (32.38 of 63.95 kg, 10.23, 2.86). The
     * profile (female, 30岁, 160cm), visceral level, BMR and body age are sample values. Grades and
     * formats follow WeightDayFragment.
     */
    public static List<WeightIndexBean> getTestData() {
        // water is 32.38 / 63.95 × 100 ≈ 50.6%; bone and protein round the pie's 2.86 and 10.23.
        float weight = 64.0f, fat = 30.6f, lean = 24.0f, water = 50.6f, bone = 2.9f, protein = 10.2f, viscus = 6f;
        // gender 2 is the sample's female profile; UserInfo uses 1 for male.
        int gender = 2, age = 30, calorie = 1200, bodyage = 30;
        float height = 160f;
        // Height in cm to metres, squared: 64.0 / (1.6 × 1.6) ≈ 25.0, kept to one decimal.
        float bmi = CalculateUtil.div(weight, (height / 100f) * (height / 100f), 1);
        String fatGrade = HealthAnalysisUtil.analysisFat(fat, gender, age);
        // Both grades are computed up front because the body type tile is derived from them.
        String leanGrade = HealthAnalysisUtil.analysisLean(lean, gender, height);
        // Protein as a share of weight: 10.2 × 100 / 64.0 = 15.9375, about 15.9 at one decimal.
        float proteinRate = CalculateUtil.div(CalculateUtil.mul(protein, 100), weight, 1);

        List<WeightIndexBean> list = new ArrayList<>();
        // bmi + "" prints the float as is, e.g. 25.0.
        list.add(create("BMI", bmi + "", HealthAnalysisUtil.analysisBMI(bmi)));
        list.add(create("脂肪率", fat + "%", fatGrade));
        list.add(create("骨骼肌量", lean + "公斤", leanGrade));
        list.add(create("内脏脂肪等级", viscus + "级", HealthAnalysisUtil.analysisViscus(viscus)));
        list.add(create("身体类型", HealthAnalysisUtil.analysisShape(fatGrade, leanGrade), ""));
        list.add(create("基础代谢率", calorie + "千卡/日", HealthAnalysisUtil.analysisCalorie(calorie, gender)));
        list.add(create("水分率", water + "%", HealthAnalysisUtil.analysisWater(water, gender)));
        list.add(create("骨盐量", bone + "公斤", HealthAnalysisUtil.analysisBone(bone, gender, weight)));
        list.add(create("蛋白质", proteinRate + "%", HealthAnalysisUtil.analysisProtein(proteinRate)));
        list.add(create("身体年龄", bodyage + "", ""));
        return list;
    }

    // An empty grade (body type, body age) counts as normal, like in WeightDayFragment.
    private static WeightIndexBean create(String name, String value, String desc) {
        WeightIndexBean bean = new WeightIndexBean();
        bean.setName(name);
        bean.setValue(value);
        bean.setDesc(desc);
        // A null grade throws here, so every analysis call must return a string.
        bean.setNormal(desc.isEmpty() || desc.equals("标准"));
        return bean;
    }
}
