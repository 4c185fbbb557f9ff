/*
 * Shows the detail page for one body-composition metric from a single weighing record. A factory
 * packs a metric index and the record, serialized to JSON with Gson, into the fragment arguments.
 * onCreateView decodes both, looks up the views and then calls super.init. initSubView switches on
 * the index to fill in the measured value, its unit, a status label from HealthAnalysisUtil, and
 * advice and explanation texts. It also passes the value with three bounds to the
 * WeightIndexDetailView; the private setters pick those bounds from fixed tables by gender and,
 * for some metrics, by age, height or body weight.
 */
package com.prideto.wear.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prideto.wear.R;
import com.prideto.wear.database.bean.WeightBean;
import com.prideto.wear.ui.view.WeightIndexDetailView;
import com.prideto.wear.util.CalculateUtil;
import com.prideto.wear.util.HealthAnalysisUtil;

/**
 * One instance shows one metric of one record. The metric is fixed by posi, which is only assigned
 * when the view is created.
 */
public class WeightIndexDetailFragment extends BaseFragment {

    /**
     * Receives the metric's value plus three ascending bounds through setValue. It is hidden for
     * shape (case 4) and body age (case 9).
     */
    private WeightIndexDetailView index_detail_view;
    private TextView result_tv;
    private TextView unit_tv;
    private TextView analysis_tv;
    private TextView about_tv;
    private TextView about_title_tv;
    private TextView status_tv;
    private TextView analysis_title_tv;

    /**
     * Holds a copy decoded from the JSON argument, not the caller's object. If that string is
     * absent Gson returns null, and initSubView then leaves every view as inflated.
     */
    private WeightBean weightBean;
    /**
     * Selects the metric in initSubView: 0 BMI, 1 body fat, 2 skeletal muscle, 3 visceral fat, 4
     * shape, 5 basal metabolism, 6 water, 7 bone salt, 8 protein, 9 body age. Any other value
     * fills nothing.
     */
    private int posi;

    /**
     * posi and weightBean (as JSON) go into the arguments, so a fragment recreated by the system
     * after a configuration change or process death reads them back in onCreateView.
     */
    public static WeightIndexDetailFragment newInstants(int posi, WeightBean weightBean) {
        WeightIndexDetailFragment fragment = new WeightIndexDetailFragment();
        Bundle args = new Bundle();
        args.putInt("posi", posi);
        args.putString("weight", new Gson().toJson(weightBean));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weight_index_detail, container, false);
        posi = getArguments().getInt("posi");
        weightBean = new Gson().fromJson(getArguments().getString("weight"), WeightBean.class);
        index_detail_view = (WeightIndexDetailView) view.findViewById(R.id.index_detail_view);
        result_tv = (TextView) view.findViewById(R.id.result_tv);
        unit_tv = (TextView) view.findViewById(R.id.unit_tv);
        analysis_tv = (TextView) view.findViewById(R.id.analysis_tv);
        about_title_tv = (TextView) view.findViewById(R.id.about_title_tv);
        about_tv = (TextView) view.findViewById(R.id.about_tv);
        status_tv = (TextView) view.findViewById(R.id.status_tv);
        analysis_title_tv = (TextView) view.findViewById(R.id.analysis_title_tv);
        // initSubView reads every one of these fields, so all views and the decoded bean are
        // assigned before the view is handed to super.init.
        super.init(view);
        return view;
    }

    /**
     * Left empty because every view is filled in initSubView from the arguments, so there is
     * nothing to load later.
     */
    @Override
    public void lazyInit(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void initSubView(View view) {
        if (weightBean == null) return;
        // Each case takes the number from one getter and sets result_tv, unit_tv, a status label,
        // the indicator and the analysis and about texts. A view a case does not touch keeps its
        // inflated content.
        switch (posi) {
            case 1:
                // Concatenating with an empty string gives Java's default float text, so 22 shows
                // as 22.0 and 22.5 as 22.5.
                result_tv.setText(weightBean.getFat() + "");
                unit_tv.setText("%");
                // 设置体脂率指针位置
                setFatIndexView(weightBean.getFat(), weightBean.getGender(), weightBean.getAge());
                String fat = HealthAnalysisUtil.analysisFat(weightBean.getFat(), weightBean.getGender(), weightBean.getAge());
                // The label is shown and then tested by its last character: ending in 高 picks the
                // high text, 低 the low text, and anything else the normal text. Changing the label
                // wording in HealthAnalysisUtil therefore changes which paragraph appears.
                status_tv.setText(fat);
                // 状况分析
                if (fat.endsWith("高")) {
                    analysis_tv.setText("您脂肪率偏高，适量脂肪对维持身体功能正常运行必不可少，但脂肪过多会增加代谢综合征和慢性疾病风险。建议增加粗粮和高膳纤维食物比例，每天运动30分钟左右，可避免脂肪过多囤积。");
                } else if (fat.endsWith("低")) {
                    analysis_tv.setText("您脂肪率偏低，适量脂肪对维持身体功能正常运行必不可少，但脂肪过低的人容易出现营养不良、疲劳、肌肉耗损等。过度消瘦等同于慢性病，应引起重视。建议三餐按时吃补充必须营养和热量，保持心情愉快，睡眠充足，适度运动。");
                } else {
                    analysis_tv.setText("您脂肪率正常，适量脂肪对维持身体功能正常运行必不可少，体内脂肪含量过少过多都不利于身体健康。合理地摄入脂肪，保持膳食均衡是维持健康、积极预防和减少心血管疾病等慢性病的重要措施之一。");
                }
                // 关于脂肪率
                about_title_tv.setText("关于体脂率");
                about_tv.setText("体脂率是指人体内脂肪量占体重的百分比。体脂肪分为必须脂肪和储存脂肪两种类型，" +
                        "必须脂肪主要用来维持机体的正常生理功能，主要分布于神经、肌肉、骨髓、心脏、肝脏和大小肠等组织内，" +
                        "储存脂肪存在于皮下和主要脏器周围的脂肪组织中。");


                break;
            case 2:
                result_tv.setText(weightBean.getLean() + "");
                unit_tv.setText("公斤");
                // 肌肉量指针位置
                setLeanIndexView(weightBean.getLean(), weightBean.getGender(), weightBean.getHeight());
                String lean = HealthAnalysisUtil.analysisLean(weightBean.getLean(), weightBean.getGender(), weightBean.getHeight());
                // Same last-character test as for body fat, here on the muscle label, which
                // depends on gender and height.
                status_tv.setText(lean);
                // 状况分析
                if (lean.endsWith("高")) {
                    analysis_tv.setText("您骨骼肌量偏高，一般主要是由过度运动或劳作引起，长期会导致疲劳和肌肉损伤。安排合理休息时间使肌肉放松，避免损伤肌肉。");
                } else if (lean.endsWith("低")) {
                    analysis_tv.setText("您骨骼肌量偏低，肌力会下降，同时骨骼肌减少会导致骨质丢失，这预示着骨折风险增加，身体活动能力降低。需加强营养，尤其是优质蛋白的摄入，进行适当的运动锻炼。");
                } else {
                    analysis_tv.setText("您骨骼肌量正常,人体几乎所有运动都是由骨骼肌收缩来完成，适量的骨骼肌对于维持人体体温和运动能力具有重要意义。请维持均衡饮食和合理有氧运动。");
                }
                // 关于肌肉量
                about_title_tv.setText("关于骨骼肌量");
                about_tv.setText("骨骼肌附着在骨骼上，是人体运动能量的来源。肌肉体积与重量，直接决定了人体的运动能力，" +
                        "并对能量代谢起到重要调节作用。");

                break;
            case 0:
                result_tv.setText(weightBean.getBmi() + "");
                // BMI has no unit, so the unit view is cleared rather than left with layout text.
                unit_tv.setText("");
                // BMI分析
                status_tv.setText(HealthAnalysisUtil.analysisBMI(weightBean.getBmi()));
                // bmi 指针 位置
                index_detail_view.setValue(weightBean.getBmi(), 18.5f, 24f, 40f);
                // Unlike the other graded cases, this advice text is the same whatever the BMI
                // label says.
                analysis_tv.setText("合适的体重有助于降低各种疾病的患病风险，保持正常身体机能。\r\n" +
                        "请保持良好的饮食和运动习惯，维持正常体重。");
                //bmi 关于
                about_title_tv.setText("关于BMI");
                about_tv.setText("BMI(身体质量指数)=体重(公斤)除以身高(米)的平方，是国际上常用的衡量人体胖瘦程度以及是否健康的标准。");
                break;
            case 3:
                result_tv.setText(weightBean.getViscus() + "");
                unit_tv.setText("级");
                // 内脏脂肪 指针位置
                index_detail_view.setValue(weightBean.getViscus(), 1f, 10f, 25f);
                // 内脏脂肪等级 分析
                String viscus = HealthAnalysisUtil.analysisViscus(weightBean.getViscus());
                // The visceral label depends on the level alone, with no gender or age input, and
                // goes through the same 高/低 ending test.
                status_tv.setText(viscus);
                // 状况分析
                if (viscus.endsWith("高")) {
                    analysis_tv.setText("内脏脂肪量偏高,长期规律的运动锻炼，能提高脂蛋白酶活性，促进动员脂肪分解代谢参与供能，减低贮存脂肪含量，达到减少内脏脂肪.");
                } else if (viscus.endsWith("低")) {
                    analysis_tv.setText("内脏脂肪量偏低，对内脏缺少一定的支撑、稳定和保护作用。可稍稍增加热量摄入。");
                } else {
                    analysis_tv.setText("内脏脂肪量适中，对内脏起到支撑、稳定和保护作用。请保持良好生活习惯，均衡饮食。同时坚持运动，维持健康身体。");
                }
                // 关于内脏脂肪等级
                about_title_tv.setText("关于内脂肪等级");
                about_tv.setText("内脂肪是指腹腔内内脏缝隙间所附带的脂肪。" +
                        "过高内脏脂肪会增加心血管疾病风险，过低内脏脂肪不利于内脏器官的支撑、稳定和保护。");

                break;
            case 4:
                // Shape is a text value, so the indicator is hidden, the shape name itself goes
                // into result_tv and no status label is shown.
                index_detail_view.setVisibility(View.GONE);
                result_tv.setText(weightBean.getShape());
                unit_tv.setText("");
                status_tv.setText("");
                // 身材类型 分析
                if (weightBean.getShape().contains("胖")) {
                    // 胖 is tested before 瘦, so a name containing both gets the heavier text. Names
                    // with neither, such as 标准型, get the balanced text.
                    analysis_tv.setText("您的身材显胖，肌肉和脂肪的含量较多。\r\n" +
                            "保持膳食多样性和营养元素均衡摄入，坚持适量运动，有助于保持体型。");
                } else if (weightBean.getShape().contains("瘦")) {
                    analysis_tv.setText("您的身材显瘦，肌肉和脂肪的含量较少。\r\n" +
                            "保持膳食多样性和营养元素均衡摄入，坚持适量运动，有助于保持体型。");
                } else {
                    analysis_tv.setText("您的身材匀称，肌肉和脂肪的含量都适中。\r\n" +
                            "保持膳食多样性和营养元素均衡摄入，坚持适量运动，有助于保持体型。");
                }

                // 身材分类
                about_title_tv.setText("关于身体类型");
                about_tv.setText("根据脂肪率、骨骼肌量等指标，将人体分为九种体型(偏胖肌肉型、肥胖型、隐性肥胖型、标准肌肉型、" +
                        "标准型、运动不足型、肌肉发达型、偏瘦肌肉型、偏瘦型)，体型名称能大致描述身体外型。");
                break;
            case 5:
                result_tv.setText(weightBean.getCalorie() + "");
                unit_tv.setText("千卡/日");
                // Calorie status and bounds depend only on gender; age and weight are not
                // consulted.
                status_tv.setText(HealthAnalysisUtil.analysisCalorie(weightBean.getCalorie(), weightBean.getGender()));
                setCalorieIndexView(weightBean.getCalorie(), weightBean.getGender());

                // 建议
                analysis_tv.setText("基础代谢率是指人体为了维持生命迹象单位时间内所消耗的能量，反映了人体代谢的活跃程度。\r\n" +
                        "保持均衡饮食，每周进行至少3次锻炼，对于维持人体正常生命活动、塑造完美体形具有重要作用。");
                //  关于 基础代谢
                about_title_tv.setText("关于基础代谢率");
                about_tv.setText("基础代谢率是指人体在清醒而且安静状态下，不受肌肉活动、环境温度、食物及精神紧张等影响时的能量代谢率。" +
                        "在一定范围，基础代谢率越高代表生命活动越活跃，通常男性高于女性、青年人高于老人。");
                break;
            case 6:
                result_tv.setText(weightBean.getWater() + "");
                unit_tv.setText("%");
                // analysisWater runs twice with the same inputs: once for the status, and again to
                // open the analysis sentence.
                status_tv.setText(HealthAnalysisUtil.analysisWater(weightBean.getWater(), weightBean.getGender()));
                setWaterIndexView(weightBean.getWater(), weightBean.getGender());

                // 分析
                analysis_tv.setText("身体水分含量" + HealthAnalysisUtil.analysisWater(weightBean.getWater(), weightBean.getGender()) + "，适当的水分含量对于维持细胞形态和生理功能具有重要意义。\r\n" +
                        "请保证每天至少1500毫升的引水量，以维持细胞正常渗透压和体内酸碱平衡。");
                // 关于水分率
                about_title_tv.setText("关于水分率");
                about_tv.setText("水分率指人体成分中水分占体重的百分比。体水分有着输送营养成分、回收体内废物、保持体温等重要功能。");
                break;
            case 7:
                result_tv.setText(weightBean.getBone() + "");
                unit_tv.setText("公斤");
                // analysisBone is likewise evaluated twice, for the status and for the analysis
                // sentence, with gender and body weight as inputs.
                status_tv.setText(HealthAnalysisUtil.analysisBone(weightBean.getBone(), weightBean.getGender(), weightBean.getWeight()));
                setBoneIndexView(weightBean.getBone(), weightBean.getGender(), weightBean.getWeight());

                analysis_tv.setText("骨盐量" + HealthAnalysisUtil.analysisBone(weightBean.getBone(),
                        weightBean.getGender(),
                        weightBean.getWeight()) + "，体内无机盐维持在正常水平是生物进行正常生命活动的必要条件。\r\n" +
                        "多食用新鲜蔬果、适量晒太阳有助于钙质吸收。");

                // 关于骨盐量
                about_title_tv.setText("关于骨盐量");
                about_tv.setText("骨盐量是指骨中无机盐的含量。骨由无机盐、有机质和骨细胞组成。骨盐量与骨质疏松有显著关系。");
                break;
            case 8:
                // Protein is shown as its mass in percent of body weight, rounded to 1 decimal;
                // e.g. protein 11 with weight 60 gives 18.3, within the bands below (16 to 30).
                float proteinRate = CalculateUtil.div(CalculateUtil.mul(weightBean.getProtein(), 100),
                        weightBean.getWeight(), 1);
                result_tv.setText(proteinRate + "");
                unit_tv.setText("%");
                // The protein label is derived from the same quotient as displayed above it.
                status_tv.setText(HealthAnalysisUtil.analysisProtein(proteinRate));
                index_detail_view.setValue(proteinRate, 16f, 20f, 30f);
                // The sentence reuses the label of the rounded rate, so status and analysis always
                // agree.
                analysis_tv.setText("蛋白质" + HealthAnalysisUtil.analysisProtein(proteinRate) + "。" +
                        "蛋白质是一切生命活动的基础，它是人体必需的营养元素，也是调节人体生理机能的重要物质。请保持均衡饮食，荤素搭配。");
                // 关于蛋白质
                about_title_tv.setText("关于蛋白质");
                about_tv.setText("人体含蛋白质的质量。蛋白质是组成人体一切细胞、组织的重要成分。机体所有重要的组成部分都需要有蛋白质的参与，" +
                        "蛋白质是生命活动的主要承担者。");
                break;
            case 9:
                result_tv.setText(weightBean.getBodyage() + "");
                unit_tv.setText("岁");
                // Body age shows only the number. The indicator, the analysis text and its title
                // are hidden, and the status is cleared.
                index_detail_view.setVisibility(View.GONE);
                analysis_tv.setVisibility(View.GONE);
                status_tv.setText("");
                analysis_title_tv.setVisibility(View.GONE);

                about_title_tv.setText("关于身体年龄");
                about_tv.setText("身体年龄是根据脂肪、骨骼肌等指标综合评价身体总体健康水平在人群中的位置，身体年龄越近青年则表征健康状况越好。");

                break;

        }
    }

    /**
     * @param value 指针的位置
     */

    private void setFatIndexView(float value, int gender, int age) {
        // Bounds are picked by gender, then by age band. Age 40 already falls in the middle band,
        // so gender 1 at 45 gets 11, 22, 32. Any gender other than 1 uses the second table.
        if (gender == 1) {
            if (age < 40) {
                index_detail_view.setValue(value, 10f, 21f, 32f);
            } else if (age < 60) {
                index_detail_view.setValue(value, 11f, 22f, 32f);
            } else {
                index_detail_view.setValue(value, 13f, 24f, 35f);
            }
        } else {
            if (age < 40) {
                index_detail_view.setValue(value, 20f, 34f, 45f);
            } else if (age < 60) {
                index_detail_view.setValue(value, 21f, 35f, 45f);
            } else {
                index_detail_view.setValue(value, 22f, 36f, 46f);
            }
        }
    }

    /**
     * @param value  指针的位置
     * @param gender 性别
     * @param height 身高
     */

    private void setLeanIndexView(float value, int gender, float height) {
        // Bounds depend on gender and height band, with different cut points: 160 and 170 for
        // gender 1, 150 and 160 otherwise. For example, gender 0 at 155 gets 32.9, 37.5, 48.
        if (gender == 1) {
            if (height < 160f) {
                index_detail_view.setValue(value, 38.5f, 46.5f, 55f);
            } else if (height < 170f) {
                index_detail_view.setValue(value, 44f, 52.4f, 60f);
            } else {
                index_detail_view.setValue(value, 49.4f, 59.4f, 70f);
            }
        } else {
            if (height < 150f) {
                index_detail_view.setValue(value, 21.9f, 34.7f, 48f);
            } else if (height < 160f) {
                index_detail_view.setValue(value, 32.9f, 37.5f, 48f);
            } else {
                index_detail_view.setValue(value, 36.5f, 42.5f, 52f);
            }
        }
    }

    /**
     * Only gender matters here: gender 1 gets 1296, 1459, 1622, and every other value gets the
     * lower set.
     */
    private void setCalorieIndexView(float value, int gender) {
        if (gender == 1) {
            index_detail_view.setValue(value, 1296f, 1459f, 1622f);
        } else {
            index_detail_view.setValue(value, 1096.4f, 1234.3f, 1400f);
        }
    }

    /**
     * Both genders share the top bound 75 and differ only in the lower two bounds.
     */
    private void setWaterIndexView(float value, int gender) {
        if (gender == 1) {
            index_detail_view.setValue(value, 55f, 65f, 75f);
        } else {
            index_detail_view.setValue(value, 45f, 60f, 75f);
        }
    }

    /**
     * @param value  指针的位置
     * @param gender 性别
     * @param weight 体重
     */
    private void setBoneIndexView(float value, int gender, float weight) {
        // Bounds follow gender and body weight bands, and a boundary weight moves up a band, so
        // gender 1 at exactly 75 gets 2.9, 3.5, 4.5. The top bound stays fixed per gender, at 4.5
        // or 3.5.
        if (gender == 1) {
            if (weight < 60f) {
                index_detail_view.setValue(value, 2.1f, 2.9f, 4.5f);
            } else if (weight < 75f) {
                index_detail_view.setValue(value, 2.5f, 3.2f, 4.5f);
            } else {
                index_detail_view.setValue(value, 2.9f, 3.5f, 4.5f);
            }
        } else {
            if (weight < 45f) {
                index_detail_view.setValue(value, 1.4f, 2.2f, 3.5f);
            } else if (weight < 60f) {
                index_detail_view.setValue(value, 1.8f, 2.5f, 3.5f);
            } else {
                index_detail_view.setValue(value, 2.2f, 2.8f, 3.5f);
            }
        }
    }

    /**
     * No listeners are registered; the page only displays values.
     */
    @Override
    public void initEvent() {

    }

    /**
     * Nothing is loaded here, since all data arrives through the fragment arguments.
     */
    @Override
    public void initData() {

    }
}
