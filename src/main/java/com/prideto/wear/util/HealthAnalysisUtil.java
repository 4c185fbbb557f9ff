/*
 * Maps body-composition readings to Chinese grade labels using fixed threshold tables. Each method
 * walks if/else bands from lowest to highest, each band closed below and open above, and returns
 * the label of the first band that matches. The final else catches everything at or above the top
 * cut point, including NaN, which fails every comparison. Where a table depends on sex, only 1
 * selects the male values and any other value selects the female ones; some tables also split by
 * weight, age or height. The fat labels that analysisFat returns are the same strings that
 * analysisShape expects as its first argument.
 */
package com.prideto.wear.util;

/**
 * 身材分析
 */
public class HealthAnalysisUtil {

    /**
     *  体形分析,
     * @param fat_class 脂肪等级
     * @param muscle_class 骨骼肌等级
     * @return
     */
    public static String analysisShape(String fat_class, String muscle_class){

        // Both arguments must be non-null because equals is called on them. Fat grades "过高" and
        // "偏高" share the first row, and any fat value other than those and "标准", including "偏低" or
        // an unknown string, falls to the last row. Any muscle value other than "偏低" or "标准" takes
        // the third column; for example, fat "偏高" with muscle "标准" gives "肥胖型".
        String shape = "";
        if (fat_class.equals("过高")||fat_class.equals("偏高")){
            if(muscle_class.equals("偏低")){
                shape ="隐形肥胖型";
            }else if(muscle_class.equals("标准")){
                shape ="肥胖型";
            }else{
                shape ="偏胖肌肉型";
            }
        }else if(fat_class.equals("标准")){
            if(muscle_class.equals("偏低")){
                shape ="运动不足型";
            }else if(muscle_class.equals("标准")){
                shape ="标准型";
            }else{
                shape ="标准肌肉型";
            }
        }else{
            if(muscle_class.equals("偏低")){
                shape ="偏瘦型";
            }else if(muscle_class.equals("标准")){
                shape ="偏瘦肌肉型";
            }else{
                shape ="肌肉发达型";
            }
        }
        return shape;
    }

    /**
     *  BMI分析,组成成分中体质指数（BMI）
     * @param bmi 体质指数
     * @return
     */
    public static String analysisBMI(double bmi){

        // Bands are below 18.5, 18.5 up to 24, 24 up to 28, then 28 and above; for example, 24.0
        // and 27.99 both give "超重".
        String bmi_class = "";
        if(bmi < 18.5){
            bmi_class = "偏低";
        }else if(bmi >=18.5&&bmi < 24){
            bmi_class = "标准";
        }else if(bmi >=24&&bmi < 28){
            bmi_class = "超重";
        }else{
            bmi_class = "肥胖";
        }
        return bmi_class;
    }

    /**
     *  Bone分析,组成成分中骨（Bone）
     * @param bone 骨量
     * @param sex 1男2女
     * @param weight 体重kg
     * @return
     */
    public static String analysisBone(float bone,int sex,float weight){
        String bone_class ="";
        // Only sex == 1 takes the male table, and every other value uses the female table below.
        // Weight picks the row and bone is graded against that row's two cut points; for example,
        // a man of 70 kg with bone 3.2 falls in the 60–75 row and, not being below 3.2, gets "较多".
        if(sex==1){ //男
            if(weight<60){ //<60
                // The float bone is widened to double before it is compared with the literal 2.1,
                // and 2.1f is slightly below 2.1 as a double, so passing 2.1f here yields "偏低";
                // the same widening applies to the other decimal cut points in the float-taking
                // methods.
                if(bone < 2.1){
                    bone_class = "偏低";
                }else if(bone >=2.1&&bone < 2.9){
                    bone_class = "标准";
                }else{
                    bone_class = "较多";
                }
            }else if(weight>=60&&weight<75){ //>=60&<75
                if(bone < 2.5){
                    bone_class = "偏低";
                }else if(bone >=2.5&&bone < 3.2){
                    bone_class = "标准";
                }else{
                    bone_class = "较多";
                }
            }else{ //>=75
                if(bone < 2.9){
                    bone_class = "偏低";
                }else if(bone >=2.9&&bone < 3.5){
                    bone_class = "标准";
                }else{
                    bone_class = "较多";
                }
            }

        }else{//女
            //骨量对应表组成成分中骨（Bone）
            if(weight<45){ //<45
                if(bone < 1.4){
                    bone_class = "偏低";
                }else if(bone >=1.4&&bone < 2.2){
                    bone_class = "标准";
                }else{
                    bone_class = "较多";
                }
            }else if( weight>=45&&weight <60){ //>=45&<60
                // For example, a woman of 50 kg with bone 1.8 lands in this row and gets "标准".
                if(bone < 1.8){
                    bone_class = "偏低";
                }else if(bone >=1.8&&bone < 2.5){
                    bone_class = "标准";
                }else{
                    bone_class = "较多";
                }
            }else{ //>=60
                if(bone < 2.2){
                    bone_class = "偏低";
                }else if(bone >=2.2&&bone < 2.8){
                    bone_class = "标准";
                }else{
                    bone_class = "较多";
                }
            }

        }
        return bone_class;
    }


    /**
     *  Calorie分析,基础代谢
     * @param calorie 基础代谢
     * @param sex 1男2女
     * @return
     */
    public static String analysisCalorie(float calorie,int sex){
        String calorie_class ="";
        // Male cut points are 1296 and 1459, female 1096.4 and 1234.3; for example, a female value
        // of 1100 gives "标准" and a male value of exactly 1459 gives "较高".
        if(sex==1){ //男
            if(calorie< 1296){
                calorie_class = "偏低";
            }else if(calorie >=1296&&calorie < 1459){
                calorie_class = "标准";
            }else{
                calorie_class = "较高";
            }

        }else{//女
            if(calorie< 1096.4){
                calorie_class = "偏低";
            }else if(calorie >=1096.4&&calorie < 1234.3){
                calorie_class = "标准";
            }else{
                calorie_class = "较高";
            }
        }
        return calorie_class;
    }

    /**
     *  脂肪分析,组成成分中脂肪百分比（Fat）
     * @param fat 脂肪百分比
     * @param sex 1男2女
     * @param age 年龄
     * @return
     */
    public static String analysisFat(float fat,int sex,int age){
        String fat_class ="";
        // Age picks the row, and each row has three cut points giving four grades; ages 40 and 60
        // fall into the higher row. For example, a man aged 45 with fat 22 uses the 40–60 row and,
        // not being below 22, gets "偏高".
        if(sex==1){ //男
            //分析组成成分中脂肪百分比（Fat）
            if(age<40){ //<40岁
                if(fat< 10){
                    fat_class = "偏低";
                }else if(fat >=10&&fat < 21){
                    fat_class = "标准";
                }else if(fat >=21&&fat < 26){
                    fat_class = "偏高";
                }else{
                    fat_class = "过高";
                }
            }else if(age>=40&&age<60){ //>=40 <60岁
                if(fat< 11){
                    fat_class = "偏低";
                }else if(fat >=11&&fat < 22){
                    fat_class = "标准";
                }else if(fat >=22&&fat < 27){
                    fat_class = "偏高";
                }else{
                    fat_class = "过高";
                }
            }else{ //>=60岁
                if(fat< 13){
                    fat_class = "偏低";
                }else if(fat >=13&&fat < 24){
                    fat_class = "标准";
                }else if(fat >=24&&fat < 29){
                    fat_class = "偏高";
                }else{
                    fat_class = "过高";
                }
            }

        }else{//女
            //分析组成成分中脂肪百分比（Fat）
            if(age<40){ //<40岁
                // For example, a woman aged 30 with fat 34 is not below 34, so she gets "偏高".
                if(fat< 20){
                    fat_class = "偏低";
                }else if(fat >=20&&fat < 34){
                    fat_class = "标准";
                }else if(fat >=34&&fat < 39){
                    fat_class = "偏高";
                }else{
                    fat_class = "过高";
                }
            }else if(age>=40&&age<60){ //>=40 <60岁
                if(fat< 21){
                    fat_class = "偏低";
                }else if(fat >=21&&fat < 35){
                    fat_class = "标准";
                }else if(fat >=35&&fat < 40){
                    fat_class = "偏高";
                }else{
                    fat_class = "过高";
                }
            }else{ //>=60岁
                if(fat< 22){
                    fat_class = "偏低";
                }else if(fat >=22&&fat < 36){
                    fat_class = "标准";
                }else if(fat >=36&&fat < 41){
                    fat_class = "偏高";
                }else{
                    fat_class = "过高";
                }
            }
        }
        return fat_class;
    }

    /**
     *  瘦体重分析,组成成分中瘦体重（Lean）
     * @param lean 瘦体重
     * @param sex 1男2女
     * @param height 身高
     * @return
     */
    public static String analysisLean(float lean,int sex,float height){
        String lean_class ="";
        // Height splits at 160 and 170, with each boundary going to the higher row; for example,
        // height 170 uses the last row, where lean from 49.4 up to 59.4 is "标准".
        if(sex==1){ //男
            if(height<160){ //<160
                if(lean< 38.5){
                    lean_class = "偏低";
                }else if(lean >=38.5&&lean < 46.5){
                    lean_class = "标准";
                }else{
                    lean_class = "偏高";
                }
            }else if(height>=160&&height<170){ //>=160 <170
                if(lean< 44){
                    lean_class = "偏低";
                }else if(lean >=44&&lean < 52.4){
                    lean_class = "标准";
                }else{
                    lean_class = "偏高";
                }
            }else{ //>=170
                if(lean< 49.4){
                    lean_class = "偏低";
                }else if(lean >=49.4&&lean < 59.4){
                    lean_class = "标准";
                }else{
                    lean_class = "偏高";
                }
            }

        }else{//女
            // Female rows split at 150 and 160; for example, height 155 with lean 33 lands in the
            // middle row and gives "标准".
            if(height<150){ //<150
                if(lean< 21.9){
                    lean_class = "偏低";
                }else if(lean >=21.9&&lean < 34.7){
                    lean_class = "标准";
                }else{
                    lean_class = "偏高";
                }
            }else if(height>=150&&height<160){ //>=150 <160
                if(lean< 32.9){
                    lean_class = "偏低";
                }else if(lean >=32.9&&lean < 37.5){
                    lean_class = "标准";
                }else{
                    lean_class = "偏高";
                }
            }else{ //>=160
                if(lean< 36.5){
                    lean_class = "偏低";
                }else if(lean >=36.5&&lean < 42.5){
                    lean_class = "标准";
                }else{
                    lean_class = "偏高";
                }
            }
        }
        return lean_class;
    }

    /**
     *  蛋白质分析,组成成分中蛋白质（Protein）
     * @return
     */
    public static String analysisProtein(double Protein){
        String protein_class ="";

        // One table serves every user, with no sex split; 16 gives "标准" and 20 gives "较多".
        if(Protein <16){
            protein_class = "偏低";
        }else if(Protein >=16&&Protein < 20){
            protein_class = "标准";
        }else{
            protein_class = "较多";
        }
        return protein_class;
    }

    /**
     *  内脏脂肪分析,组成成分中内脏脂肪（Viscus）
     * @return
     */
    public static String analysisViscus(float viscus){
        String viscus_class ="";

        // Cut points are 1, 10 and 15; for example, 0.5 gives "偏低", 10 gives "偏高" and 15 gives
        // "过高".
        if(viscus <1){
            viscus_class = "偏低";
        }else if(viscus >=1&&viscus < 10){
            viscus_class = "标准";
        }else if(viscus >=10&&viscus < 15){
            viscus_class = "偏高";
        }else{
            viscus_class = "过高";
        }
        return viscus_class;
    }

    /**
     *  水分分析,组成成分中水分（Water）
     * @return
     */
    public static String analysisWater(float water,int sex){
        String water_class ="";
        // The male standard band runs from 55 up to 65 and the female one from 45 up to 60; for
        // example, a male value of 65 gives "偏高", while a female value of 55 gives "标准".
        if(sex==1){ //男
            if(water< 55){
                water_class = "偏低";
            }else if(water >=55&&water < 65){
                water_class = "标准";
            }else{
                water_class = "偏高";
            }
        }else{//女
            if(water< 45){
                water_class = "偏低";
            }else if(water >=45&&water < 60){
                water_class = "标准";
            }else{
                water_class = "偏高";
            }
        }
        return water_class;

    }
}
