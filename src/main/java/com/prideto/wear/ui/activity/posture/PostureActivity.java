/*
 * Shows and records the wearer's posture from a BLE sensor by polling it with
 * BleCommandUtil.getOL() every five seconds and classifying each accepted reply against an upright
 * baseline. On notifySuccess a ShenziCorrectDialog asks for calibration. Its OK sends one request,
 * and the first reply that arrives while the dialog is showing becomes the baseline saved to
 * SharedPreferences. Only after that does MyRunnable start polling. Each classified sample updates
 * today's normal and abnormal minute counters, is uploaded through HealthSubscribe, is inserted as
 * a PostureBean for the current user, and may raise a notification. When no local row exists for
 * the user, this month's history is downloaded into the database instead.
 */
package com.prideto.wear.ui.activity.posture;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.HealthHistoryBean;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.bean.PostureBean;
import com.prideto.wear.database.greendao.PostureBeanDao;
import com.prideto.wear.network.subscribe.HealthSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.ble.BleBaseActivity;
import com.prideto.wear.ui.view.ShenziCorrectDialog;
import com.prideto.wear.util.DateUtils;
import com.prideto.wear.util.NotificationUtils;
import com.prideto.wear.util.SharedPreferencesUtils;
import com.prideto.wear.util.bltutil.BleCommandUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 身姿
 */
public class PostureActivity extends BleBaseActivity {
    private TextView result_tv, normal_tv, abnormal_tv;
    /**
     * True while no OL write is pending; check, the dialog's OK handler and MyRunnable all require
     * it before acting.
     */
    boolean isWriteSuccess = true;
    /**
     * The 361 start values never reach the classifiers: initView replaces both with the saved
     * baseline (0 by default), and the classifiers read them only after ischecked is set.
     */
    private int zhiroll = 361;
    private int zhipitch = 361;
    /**
     * Set once, by the first accepted reply while the dialog is showing. Until then dealOL and
     * dealBeijiaOL use a baseline of 0, and later replies during the dialog are classified rather
     * than taken as a new baseline.
     */
    private boolean ischecked;
    /**
     * characteristicChanged drops every reply until the calibration dialog's OK has been pressed
     * in this activity instance.
     */
    private boolean okClick;

    private Handler mHandler = new Handler();
    private MyRunnable mRunnable;
    private ShenziCorrectDialog dialog;
    /**
     * Set only by a successful calibration in this instance; while it is false MyRunnable sends
     * nothing and check keeps offering the dialog.
     */
    private boolean shenzichecked;

    private int correctStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posture, R.color.white);

        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        getTitleBar().getdivisionView().setVisibility(View.GONE);
        // user must be set before initView, because the database counts run there and filter on
        // it.
        user = AppApplication.getInstance().getCurrentUser().getId();
        initView();
    }

    /**
     * Milliseconds counted as abnormal and normal posture today, seeded from stored row counts and
     * grown by 5000 per classified sample.
     */
    private long abnormalTime;
    private long normalTime;

    private void initView() {

        result_tv = (TextView) this.findViewById(R.id.result_tv);
        normal_tv = (TextView) this.findViewById(R.id.normal_tv);
        abnormal_tv = (TextView) this.findViewById(R.id.abnormal_tv);
        normalTime = getNormalTime();
        abnormalTime = getAbnormalTime();
        // Shown as whole minutes through integer division, so 119000 ms displays as 1.
        normal_tv.setText(normalTime / 1000 / 60 + "");
        abnormal_tv.setText(abnormalTime / 1000 / 60 + "");

        // After 500 ms getlastData either shows the newest stored label or starts a history
        // download.
        mHandler.postDelayed(() -> getlastData(), 500);

        dialog = new ShenziCorrectDialog(this);
        dialog.setOnOkListener(new ShenziCorrectDialog.onOkListener() {
            @Override
            public void onOk(int step) {
                okClick = true;
                correctStep = step;
                // OK always sets okClick, but the request is scheduled only when connected and no
                // write is pending.
                if (isConected() && isWriteSuccess) {
                    showLoadingSmallToast();
                    // The request goes out 5000 ms after OK; the loading indicator is hidden by
                    // the next characteristic reply or by writeFailure.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            writeCMD(BleCommandUtil.getOL());
                            // This marks a write as pending. writeSuccess or writeFailure clears
                            // it again, and until then neither this path nor MyRunnable sends
                            // another request.
                            isWriteSuccess = false;

                        }
                    }, 5000);
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        // Baseline saved by an earlier calibration, 0 when none exists.
        zhipitch = SharedPreferencesUtils.getInteger(this, "zhipitch", 0);
        zhiroll = SharedPreferencesUtils.getInteger(this, "zhiroll", 0);
        // The null check keeps a single poller chain, and lastTime starts here so that the first
        // upload's duration runs from the moment polling began.
        if (mRunnable == null) {
            lastTime = System.currentTimeMillis();
            mRunnable = new MyRunnable();
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    /**
     * Shows the label of this user's PostureBean with the highest Id. When the user has none, it
     * downloads this month's history instead, and it does nothing at all when isnotify() is true.
     */
    private void getlastData() {

        if (isnotify()) {
            return;
        }
        List<PostureBean> list = DaoManager.getInstance().getDaoSession().getPostureBeanDao().queryBuilder().where(PostureBeanDao.Properties.User.eq(user)).orderDesc(PostureBeanDao.Properties.Id).limit(1).list();
        if (list != null && list.size() != 0) {

            PostureBean postureBean = list.get(0);
            String desc = postureBean.getDesc();
            // A stored label beginning with 直立 is shown as 正常, the same text dealOL saves for an
            // upright reading.
            if (desc.startsWith("直立")) {
                desc = "正常";
            }
            result_tv.setText(desc);
        } else {
            // getHistory only inserts rows, so the label stays unchanged until a new reading
            // arrives.
            getHistory();
        }
    }

    /**
     * Reached from notifySuccess: the dialog is offered only when connected, with no write pending
     * and no calibration done in this instance.
     */
    private void check() {
        if (isConected() && isWriteSuccess) {
            if (!shenzichecked) {
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks ends MyRunnable's self-rescheduling chain and any delayed write
        // or getlastData call still queued.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void notifySuccess() {
        check();
    }

    @Override
    protected void writeFailure() {
        isWriteSuccess = true;
        hideLoadingSmallToast();
    }

    @Override
    protected void writeSuccess(BleDevice bleDevice, String str) {

        isWriteSuccess = true;

    }

    /**
     * Start of the interval reported with the next upload; after each upload it moves to that
     * sample's time.
     */
    long lastTime = 0;

    @Override
    protected void characteristicChanged(BleDevice bleDevice, String str) {
        hideLoadingSmallToast();
        if (!str.startsWith("c0 a8")) {
            return;
        }
        if (!okClick) {
            return;
        }

        // The map must hold yaw, pitch and roll, because unboxing a missing key's null throws. The
        // int casts truncate toward zero, so 8.9 becomes 8 and -8.9 becomes -8.
        Map<String, Double> olResult = BleCommandUtil.getOLResult(str, bleDevice.getName());
        double yawD = olResult.get("yaw");
        double pitchD = olResult.get("pitch");
        double rollD = olResult.get("roll");
        int roll = (int) rollD;
        int pitch = (int) pitchD;
        int yaw = (int) yawD;

        // Calibration takes only the first accepted reply while the dialog shows; that reply is
        // saved and the dialog closed, and it is not classified.
        if (dialog != null && dialog.isShowing()) {

            if (!ischecked) {
                ischecked = true;

                // 以当前姿态作为直立基准
                zhipitch = pitch;
                zhiroll = roll;

                // Both the preference and the field are set; the field is what MyRunnable and
                // check read in this instance.
                SharedPreferencesUtils.putValue(this, "shenzichecked", true);
                shenzichecked = true;

                SharedPreferencesUtils.putValue(this, "zhipitch", zhipitch);
                SharedPreferencesUtils.putValue(this, "zhiroll", zhiroll);

                showToast("校对成功！");
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
        }

        // Device names starting with either configured string use the ±10 classifier with its
        // below -90 handling; every other name uses dealOL.
        if (bleDevice.getName().startsWith(AppApplication.getInstance().getString(R.string.liantishushenyi_name))
                || bleDevice.getName().startsWith(AppApplication.getInstance().getString(R.string.beijia_name))
        ) {
            dealBeijiaOL(roll, pitch);
        } else {
            dealOL(roll, pitch);
        }

    }

    /**
     * Classifies roll and pitch with an 8 degree dead zone around the baseline and builds one of
     * nine labels. A labelled sample updates the counters, is uploaded and stored, and may notify;
     * a reading outside the bands gets no label and only a toast.
     */
    private void dealOL(int roll, int pitch) {
        int zhiroll1 = 0;
        int zhipitch1 = 0;
        if (ischecked) {
            zhiroll1 = zhiroll;
            zhipitch1 = zhipitch;
        }
        String rollBear = "异常";
        String pitchBear = "异常";
        // Roll within ±8 of the base is straight, up to 180 above is 左, up to 180 below is 右, and
        // anything farther stays 异常. Example: with base 5, roll 20 is above 13 and at most 185, so
        // 左.
        if (roll > zhiroll1 + 8 && roll <= zhiroll1 + 180) {
            rollBear = "左";
            // 向左
        } else if (roll < zhiroll1 - 8 && roll >= zhiroll1 - 180) {
            rollBear = "右";
        } else if (roll >= zhiroll1 - 8 && roll <= zhiroll1 + 8) {
            rollBear = "直";
        }
        // Pitch uses the same ±8 dead zone but reaches only 90 each way: with base 0, a pitch of
        // 100 matches no branch and stays 异常, leaving result empty.
        if (pitch > zhipitch1 + 8 && pitch <= zhipitch1 + 90) {
            //前倾：
            pitchBear = "前";
        } else if (pitch < zhipitch1 - 8 && pitch >= zhipitch1 - 90) {
            // 后倾：
            pitchBear = "后";
        } else if (pitch >= zhipitch1 - 8 && pitch <= zhipitch1 + 8) {
            pitchBear = "直";
        }
        String result = "";
        if (rollBear.equals("直") && pitchBear.equals("直")) {
            result = "直立";
        } else if (rollBear.equals("左") && pitchBear.equals("直")) {
            result = "向左倾斜";
        } else if (rollBear.equals("右") && pitchBear.equals("直")) {
            result = "向右倾斜";
        } else if (rollBear.equals("直") && pitchBear.equals("前")) {
            result = "俯身";
        } else if (rollBear.equals("直") && pitchBear.equals("后")) {
            result = "仰身";
        } else if (rollBear.equals("左") && pitchBear.equals("前")) {
            result = "左前倾斜";
        } else if (rollBear.equals("左") && pitchBear.equals("后")) {
            result = "左后倾斜";
        } else if (rollBear.equals("右") && pitchBear.equals("前")) {
            result = "右前倾斜";
        } else if (rollBear.equals("右") && pitchBear.equals("后")) {
            result = "右后倾斜";
        }

        if (!TextUtils.isEmpty(result)) {
            if (result.startsWith("直立")) {
                // Each labelled sample adds 5000 ms, which matches MyRunnable's poll period.
                normalTime = normalTime + 5000;
                result = "正常";
            } else {
                abnormalTime = abnormalTime + 5000;
            }
            normal_tv.setText(normalTime / 1000 / 60 + "");
            abnormal_tv.setText(abnormalTime / 1000 / 60 + "");
            long nowTime = System.currentTimeMillis();
            result_tv.setText(result);

            Map<String, String> map = new HashMap<>();
            map.put("bearing", result);
            map.put("bearingStartTime", DateUtils.timeToString(nowTime, "yyyy-MM-dd HH:mm:ss"));
            map.put("bearingEndTime", DateUtils.timeToString(nowTime, "yyyy-MM-dd HH:mm:ss"));
            // The duration is whole seconds since lastTime, so 5400 ms becomes "5"; both bearing
            // time fields carry the current time.
            upData(DateUtils.timeToString(lastTime, "yyyy-MM-dd HH:mm:ss"), "" + (nowTime - lastTime) / 1000, map);
            lastTime = nowTime;

            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(nowTime);
            int year = instance.get(Calendar.YEAR);
            int month = instance.get(Calendar.MONTH) + 1;
            int day = instance.get(Calendar.DAY_OF_MONTH);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and month was made 1-based to
            // match the getNormalTime query.
            int week = instance.get(Calendar.DAY_OF_WEEK);
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            PostureBean bean = new PostureBean();
            bean.setDesc(result);
            bean.setTime(nowTime);
            bean.setYear(year);
            bean.setMonth(month);
            bean.setDay(day);
            bean.setWeek(week);
            bean.setHour(hour);
            bean.setUser(user);
            // Each sample becomes its own row, and getNormalTime and getAbnormalTime count these
            // rows for today.
            DaoManager.getInstance().getDaoSession().getPostureBeanDao().insert(bean);

            // The check runs after 直立 has been turned into 正常, so only non-upright labels notify.
            if (!result.equals("正常")) {
                notification("身姿不直，长时间容易使脊椎受损");
            }
        } else {
            showToast("设备穿戴不正确，无法得到数据");
        }

    }

    /**
     * Follows the same pipeline as dealOL, but with a ±10 dead zone and no outer bound, so each
     * axis always gets one of its three directions and every combination maps to a label. The
     * sense of left/right and of front/back is swapped when both the baseline and the reading lie
     * below -90.
     */
    private void dealBeijiaOL(int roll, int pitch) {

        int zhiroll1 = 0;
        int zhipitch1 = 0;
        if (ischecked) {
            zhiroll1 = zhiroll;
            zhipitch1 = zhipitch;
        }

        String rollBear;
        String pitchBear;

        // Example with both below -90: for base -120, a roll of -100 is above -110, so 左.
        if (zhiroll1 < -90 && roll < -90) {
            if (roll > zhiroll1 + 10) {
                rollBear = "左";
            } else if (roll < zhiroll1 - 10) {
                rollBear = "右";
            } else {
                rollBear = "直";
            }
        } else {
            // In this branch the sense is reversed: with base 0, a roll of -15 is below -10, so 左,
            // while a roll of 15 gives 右.
            if (roll <= zhiroll1 + 10) {
                if (roll < zhiroll1 - 10) {
                    rollBear = "左";
                } else {
                    rollBear = "直";
                }
            } else {
                rollBear = "右";
            }
        }

        if (zhipitch1 < -90 && pitch < -90) {
            if (pitch > zhipitch1 + 10) {
                //前倾：
                pitchBear = "前";
            } else if (pitch < zhipitch1 - 10) {
                // 后倾：
                pitchBear = "后";
            } else {
                pitchBear = "直";
            }
        } else {
            // Here a pitch more than 10 below the base is 前 and more than 10 above is 后, the
            // opposite of the below -90 branch.
            if (pitch <= zhipitch1 + 10) {
                if (pitch < zhipitch1 - 10) {
                    pitchBear = "前";
                } else {
                    pitchBear = "直";
                }
            } else {
                pitchBear = "后";
            }
        }

        String result = "";
        if (rollBear.equals("直") && pitchBear.equals("直")) {
            result = "直立";
        } else if (rollBear.equals("左") && pitchBear.equals("直")) {
            result = "向左倾斜";
        } else if (rollBear.equals("右") && pitchBear.equals("直")) {
            result = "向右倾斜";
        } else if (rollBear.equals("直") && pitchBear.equals("前")) {
            result = "俯身";
        } else if (rollBear.equals("直") && pitchBear.equals("后")) {
            result = "仰身";
        } else if (rollBear.equals("左") && pitchBear.equals("前")) {
            result = "左前倾斜";
        } else if (rollBear.equals("左") && pitchBear.equals("后")) {
            result = "左后倾斜";
        } else if (rollBear.equals("右") && pitchBear.equals("前")) {
            result = "右前倾斜";
        } else if (rollBear.equals("右") && pitchBear.equals("后")) {
            result = "右后倾斜";
        }

        // Counters, upload, row insert and notification follow the same steps as in dealOL.
        if (!TextUtils.isEmpty(result)) {
            if (result.startsWith("直立")) {
                normalTime = normalTime + 5000;
                result = "正常";
            } else {
                abnormalTime = abnormalTime + 5000;
            }
            normal_tv.setText(normalTime / 1000 / 60 + "");
            abnormal_tv.setText(abnormalTime / 1000 / 60 + "");
            long nowTime = System.currentTimeMillis();
            result_tv.setText(result);

            Map<String, String> map = new HashMap<>();
            map.put("bearing", result);
            map.put("bearingStartTime", DateUtils.timeToString(nowTime, "yyyy-MM-dd HH:mm:ss"));
            map.put("bearingEndTime", DateUtils.timeToString(nowTime, "yyyy-MM-dd HH:mm:ss"));
            upData(DateUtils.timeToString(lastTime, "yyyy-MM-dd HH:mm:ss"), "" + (nowTime - lastTime) / 1000, map);

            lastTime = nowTime;

            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(nowTime);
            int year = instance.get(Calendar.YEAR);
            int month = instance.get(Calendar.MONTH) + 1;
            int day = instance.get(Calendar.DAY_OF_MONTH);
            int week = instance.get(Calendar.DAY_OF_WEEK);
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            PostureBean bean = new PostureBean();
            bean.setDesc(result);
            bean.setTime(nowTime);
            bean.setYear(year);
            bean.setMonth(month);
            bean.setDay(day);
            bean.setWeek(week);
            bean.setHour(hour);
            bean.setUser(user);
            DaoManager.getInstance().getDaoSession().getPostureBeanDao().insert(bean);

            if (!result.equals("正常")) {
                notification("身姿不直，长时间容易使脊椎受损");
            }
        } else {
            showToast("设备穿戴不正确，无法得到数据");
        }
    }

    /**
     * Runs for each non-normal sample, so with the preference on, a lasting abnormal posture can
     * notify again on every five-second poll.
     */
    private void notification(String content) {
        if (SharedPreferencesUtils.getBoolean(PostureActivity.this, "posture_notice_open")) {
            new NotificationUtils(this, 3, R.drawable.icon_home_posture, "身姿", content).notifyed();
        }
    }

    /**
     * A failed upload only shows the server message; the sample has already been stored locally
     * either way.
     */
    private void upData(String startTime, String time, Map<String, String> map) {

        HealthSubscribe.upHealthData(startTime, time, map, new HttpResultListener() {
            @Override
            public void onSuccess(String message, Object data) {
            }

            @Override
            public void onFaild(String message) {
                showToast(message);
            }
        });
    }

    /**
     * First runs one second after initView, then reschedules every 5000 ms. It sends a request
     * only when connected, with no write pending and after calibration in this instance, and the
     * chain runs until onDestroy clears the handler.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            if (isConectedWithoutToast() && isWriteSuccess && shenzichecked) {
                writeCMD(BleCommandUtil.getOL());
                isWriteSuccess = false;
            }
            mHandler.postDelayed(this, 5000);
        }
    }

    /**
     * Current user id set in onCreate; it tags every stored row and filters every count and query.
     */
    private int user;

    /**
     * Fetches the bearing history for the current year and month and inserts one PostureBean per
     * entry, dated by its start time and tagged with the current user. No request is made when
     * DateUtils.getCalendar reports a year before 2020.
     */
    private void getHistory() {
        Calendar instance = DateUtils.getCalendar();
        if (instance.get(Calendar.YEAR) < 2020) {
            return;
        }

        int yearStart = instance.get(Calendar.YEAR);
        int monthStart = instance.get(Calendar.MONTH) + 1;

        Map<String, String> map = new HashMap<>();
        map.put("bearingYear", "" + yearStart);
        map.put("bearingMonth", "" + monthStart);

        HealthSubscribe.getHealthDatas(map, new HttpResultListener() {
            @Override
            public void onSuccess(String message, Object data) {
                if (data == null) {
                    return;
                }
                // The payload is cast unchecked to a HealthHistoryBean list; a null payload leaves
                // the database untouched.
                List<HealthHistoryBean> list = (List<HealthHistoryBean>) data;

                for (HealthHistoryBean bean : list) {

                    long startTime = bean.getStartTime();
                    Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(startTime);
                    int year = instance.get(Calendar.YEAR);
                    int month = instance.get(Calendar.MONTH) + 1;
                    int day = instance.get(Calendar.DAY_OF_MONTH);
                    int week = instance.get(Calendar.DAY_OF_WEEK);
                    int hour = instance.get(Calendar.HOUR_OF_DAY);
                    PostureBean posture = new PostureBean();
                    posture.setDesc(bean.getBearing());
                    posture.setTime(startTime);
                    posture.setYear(year);
                    posture.setMonth(month);
                    posture.setDay(day);
                    posture.setWeek(week);
                    posture.setHour(hour);
                    posture.setUser(user);

                    // Entries are inserted as new rows with no lookup for ones already stored.
                    DaoManager.getInstance().getDaoSession().getPostureBeanDao().insert(posture);

                }

            }

            @Override
            public void onFaild(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Counts this user's rows for today labelled 正常 and credits each with 10000 ms, so 6 rows
     * return 60000.
     */
    private long getNormalTime() {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        String sql = "SELECT COUNT() AS NUM FROM POSTURE_BEAN WHERE YEAR = " + year + " AND MONTH = " + month + " AND DAY = " + day + " AND USER = " + user + " AND DESC = '" + "正常" + "'";

        long count = 0;
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        // COUNT() yields a single row, and the loop keeps the last NUM it reads.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                count = cursor.getLong(cursor.getColumnIndex("NUM"));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return count * 10000;
    }

    /**
     * Counts today's rows whose label is not 正常. Under SQL comparison rules, a row with a NULL
     * DESC matches neither this query nor getNormalTime's.
     */
    private long getAbnormalTime() {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        String sql = "SELECT COUNT() AS NUM FROM POSTURE_BEAN WHERE YEAR = " + year + " AND MONTH = " + month + " AND DAY = " + day + " AND USER = " + user + " AND DESC != '" + "正常" + "'";

        long count = 0;
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                count = cursor.getLong(cursor.getColumnIndex("NUM"));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return count * 10000;
    }

}
