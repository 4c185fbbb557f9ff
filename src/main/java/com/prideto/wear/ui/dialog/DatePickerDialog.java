package com.prideto.wear.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.ui.view.CustomDatePickerView;
import com.prideto.wear.util.DateUtils;
import com.prideto.wear.util.MyCallBack;
import com.prideto.wear.util.MyUtil;
import com.prideto.wear.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatePickerDialog extends LBaseDialog {

    private RelativeLayout rl_dtae;
    private TextView tv_confirm;
    private CustomDatePickerView dtaeView;
    private MyCallBack.selectDate selectDateCB;
    private String selectDate;
    private long selectTime;

    public DatePickerDialog(Context context) {
        super(context);
    }

    /**
     * The Dialog is built only on the first call; later calls re-show it with a new picker set
     * from strDate, so selectDate, selectTime and the picker's position all come from strDate, or
     * from today when strDate is given but does not parse.
     */
    public void showDialog(String strDate) {
        selectDate = strDate;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.DialogStyle);
            dialog.setContentView(R.layout.dialog_birthday);
            rl_dtae = dialog.findViewById(R.id.rl_dtae);
            tv_confirm = dialog.findViewById(R.id.tv_confirm);
            initViewDatePickerView(strDate);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectDate starts as the caller's string, so this only fires when showDialog
                    // was given null and the picker has not reported a change yet.
                    if (selectDate == null) {
                        ToastUtils.showMessage("你还没有选择日期");
                        return;
                    }
                    if (selectDateCB != null) {
                        selectDateCB.click(selectDate, selectTime);
                    }
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The width is set after show(), at three quarters of the screen width; for example a
            // 1080 px wide screen gives 810 px.
            dialog.getWindow().setLayout(MyUtil.getWindowWidth(context) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            rl_dtae.removeAllViews();
            initViewDatePickerView(strDate);
            dialog.show();
        }
    }

    private void initViewDatePickerView(String defaultVal) {
        // Locale.CHINA fixes digit and format output, and this string caps the picker's latest
        // selectable moment at the current minute.
        String nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        dtaeView = new CustomDatePickerView(getContext(), new CustomDatePickerView.ResultHandler() {
            @Override
            public void handle(String time, long timestamp) {
                // 回调接口
                selectDate = time.split(" ")[0];
                selectTime = timestamp;
            }
        }, "1980-01-01 00:00", nowDate);
        dtaeView.showSpecificTime(false); // 不显示时和分
        dtaeView.setIsLoop(false); // 不允许循环滚动
        dtaeView.setLinkage(true);
        dtaeView.setMaxYear(true);
        if (defaultVal != null) {
            // Turns a date such as "1990年5月3日" into "1990-5-3" so it can be parsed and shown by
            // the picker.
            defaultVal = defaultVal.replace("年", "-").replace("月", "-").replace("日", "");
        }
        long timestamp = System.currentTimeMillis();
        String time_YMD = DateUtils.timeToString_YMD(timestamp);
        // Falls back to today when the given date is null or does not parse to a positive
        // timestamp; selectTime is seeded either way so confirming without scrolling still returns
        // a time, and a given date that does not parse confirms as the today shown.
        if (defaultVal != null && DateUtils.str2Timestamp(defaultVal) > 0) {
            dtaeView.show(defaultVal);
            selectTime = DateUtils.str2Timestamp(defaultVal);
        } else {
            dtaeView.show(time_YMD);
            selectTime = timestamp;
            if (defaultVal != null) {
                selectDate = time_YMD;
            }
        }
        rl_dtae.addView(dtaeView.getDatePickerDialog());
    }

    public void setSlectDate(MyCallBack.selectDate selectDateCB) {
        this.selectDateCB = selectDateCB;
    }
}
