/*
 * Shows and edits the user's body measurements: gender, height, weight, age, BMI, bust, waist and
 * hip. The labels are first filled from the cached user. Height, weight, BMI and the three girths
 * are edited in a RulerDialog: the chosen value updates the label and is sent to the server as a
 * one-key map. Gender and age are edited in UserInfoActivity, started for result with request code
 * 1. After it returns, the full profile is fetched again, cached, and every label refreshed.
 */
package com.prideto.wear.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.ui.dialog.RulerDialog;
import com.prideto.wear.util.ActivityCollector;

import java.util.HashMap;
import java.util.Map;

public class BodyInfoActivity extends BaseTitleBarActivity {

    private TextView sex_tv;
    private TextView tall_tv;
    private TextView weight_tv;
    private TextView age_tv;
    private TextView bmi_tv;
    private TextView xiong_tv;
    private TextView yao_tv;
    private TextView tun_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_info, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);

        initView();
    }


    private void initView() {
        sex_tv = findViewById(R.id.sex_tv);
        tall_tv = findViewById(R.id.tall_tv);
        weight_tv = findViewById(R.id.weight_tv);
        age_tv = findViewById(R.id.age_tv);
        bmi_tv = findViewById(R.id.bmi_tv);
        xiong_tv = findViewById(R.id.xiong_tv);
        yao_tv = findViewById(R.id.yao_tv);
        tun_tv = findViewById(R.id.tun_tv);
        // With no cached user, every label keeps its text from the layout.
        UserInfo info=AppApplication.getInstance().getCurrentUser();
        if(info==null){
            return;
        }
        // A gender of 1 shows as male; any other value shows as female.
        sex_tv.setText(info.getGender()==1?"男":"女");
        weight_tv.setText(info.getWeight()+"kg");
        tall_tv.setText(info.getHeight()+"cm");
        age_tv.setText(""+info.getAge());
        bmi_tv.setText(""+info.getBmi());
        xiong_tv.setText(info.getBust()+"cm");
        yao_tv.setText(info.getWaistline()+"cm");
        tun_tv.setText(info.getHipline()+"cm");
    }

    public void showAgeDialog(View view) {
        Intent intent=new Intent(this,UserInfoActivity.class);
        // The extra is 2 for age and 1 for gender. Both use request code 1, so onActivityResult
        // reloads the profile either way.
        intent.putExtra("frombodyinfo",2);
        startActivityForResult(intent,1);
    }


    public void showGenderDialog(View view) {
        Intent intent=new Intent(this,UserInfoActivity.class);
        intent.putExtra("frombodyinfo",1);
        startActivityForResult(intent,1);
    }

    public void showTallDialog(View view) {
        showRulerDialog(1);
    }


    public void showWeightDialog(View view) {
        showRulerDialog(2);
    }

    public void showXiongDialog(View view) {
        showRulerDialog(3);
    }

    public void showYaoDialog(View view) {
        showRulerDialog(4);
    }

    public void showTunDialog(View view) {
        showRulerDialog(5);
    }
    public void showBMIDialog(View view) {
        showRulerDialog(6);
    }

    /**
     * type picks the field: 1 height, 2 weight, 3 bust, 4 waist, 5 hip, 6 BMI. The same number
     * chooses both the listener branch and the dialog setup below.
     */
    private void showRulerDialog(int type) {
        // The label is set from the chosen value before the request is sent, whatever the server
        // later answers.
        RulerDialog dialog = new RulerDialog(this, value -> {
            if (type == 1) {
                tall_tv.setText(value + "cm");
                changeHealthInfo("height", value);
            } else if (type == 2) {
                weight_tv.setText(value + "kg");
                changeHealthInfo("weight", value);
            } else if (type == 3) {
                xiong_tv.setText(value + "cm");
                changeHealthInfo("bust", value);
            } else if (type == 4) {
                yao_tv.setText(value + "cm");
                changeHealthInfo("waistline", value);
            } else if (type == 5) {
                tun_tv.setText(value + "cm");
                changeHealthInfo("hipline", value);
            }else if (type == 6) {
                bmi_tv.setText(""+value);
                changeHealthInfo("bmi", value);
            }
        });
        if (type == 1) {
            // The starting value is read back from the label with its unit removed; for example,
            // "172cm" becomes "172".
            dialog.showDialog(130, 200, tall_tv.getText().toString().replace("cm", ""), "cm", "身高");
        } else if (type == 2) {
            dialog.showDialog(30, 150, weight_tv.getText().toString().replace("kg", ""), "kg", "体重");
        } else if (type == 3) {
            dialog.showDialog(50, 180, xiong_tv.getText().toString().replace("cm", ""), "cm", "胸围");
        } else if (type == 4) {
            dialog.showDialog(50, 180, yao_tv.getText().toString().replace("cm", ""), "cm", "腰围");
        } else if (type == 5) {
            dialog.showDialog(50, 180, tun_tv.getText().toString().replace("cm", ""), "cm", "臀围");
        }else if (type == 6) {
            // BMI has no unit, so the label text is passed as it stands and the unit string is
            // empty.
            dialog.showDialog(8, 60, bmi_tv.getText().toString(), "", "BMI");
        }
    }

    /**
     * Only the key that equals type is put in the map, so each call sends a single field. A type
     * that matches no key sends an empty map.
     */
    private void changeHealthInfo(String type, String value) {
        Map<String, String> params = new HashMap<>();
        if (type.equals("gender"))
            params.put("gender", value);
        if (type.equals("height")) {
            params.put("height", value);
        }
        if (type.equals("weight")) {
            params.put("weight", value);
        }
        if (type.equals("age")) {
            params.put("age", value);
        }
        if (type.equals("bmi")) {
            params.put("bmi", value);
        }
        if (type.equals("hipline")) {
            params.put("hipline", value);
        }
        if (type.equals("bust")) {
            params.put("bust", value);
        }
        if (type.equals("waistline")) {
            params.put("waistline", value);
        }
        UserSubscribe.changeUserHealthInfo(params, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object object) {
                // The result object is read as a boolean: true shows a success toast and false
                // shows the server message. A null result shows nothing.
                if(object==null){
                    return;
                }
                if((boolean)object) {
                    showToast("修改成功");
                }else {
                    showToast(msg);
                }
            }

            @Override
            public void onFaild(String err) {
                showToast(err);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code, so returning from UserInfoActivity without a change
        // still refreshes the screen.
        if(requestCode==1){
            getUserInfo();
        }
    }


    private void getUserInfo(){
        UserSubscribe.getUserInfo(new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object object) {
                if (object == null) {
                    return;
                }
                UserInfo info= (UserInfo) object;
                // The fetched profile replaces the cached user before the labels are set, so other
                // screens reading AppApplication see the same values.
                AppApplication.getInstance().setUser(info);
                sex_tv.setText(info.getGender()==1?"男":"女");
                weight_tv.setText(info.getWeight()+"kg");
                tall_tv.setText(info.getHeight()+"cm");
                age_tv.setText(""+info.getAge());
                bmi_tv.setText(""+info.getBmi());
                xiong_tv.setText(info.getBust()+"cm");
                yao_tv.setText(info.getWaistline()+"cm");
                tun_tv.setText(info.getHipline()+"cm");
            }

            @Override
            public void onFaild(String err) {
                showToast(err);
                // The error text "请先登录" (please log in first) clears the cached user, starts
                // LoginActivity and then calls ActivityCollector.finishAll; any other error only
                // shows the toast.
                if(err.equals("请先登录")){
                    AppApplication.getInstance().setUser(new UserInfo());
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    ActivityCollector.finishAll();
                }
            }
        });
    }


}
