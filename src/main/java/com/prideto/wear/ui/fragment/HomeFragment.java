/*
 * Runs the home screen for connected Bluetooth wearables: a list of device rows under a header of
 * eight pressure readings, plus all command traffic to those devices. A new connection first goes
 * through a handshake (connectHexs, dealConnectWrite, connectCharacteristicChanged) that sets the
 * clock and pulls step and other history. After that, one MyRunnable per device-name prefix checks
 * every 10 s and has initCmd build the next command chain, which write-success events advance one
 * command at a time. Response frames update rows, go into DaoManager tables, are uploaded through
 * HealthSubscribe and can raise notifications, while MAC-keyed lists and maps carry flags and
 * round counters between initCmd and the handlers.
 */
package com.prideto.wear.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.adapter.HomeDeviceAdapter;
import com.prideto.wear.bean.BaseEvent;
import com.prideto.wear.bean.BleOtherHistoryBean;
import com.prideto.wear.bean.HealthUpdateBean;
import com.prideto.wear.bean.HomeDeviceBean;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.bean.BeltBean;
import com.prideto.wear.database.bean.BloodBean;
import com.prideto.wear.database.bean.HeartBean;
import com.prideto.wear.database.bean.PostureBean;
import com.prideto.wear.database.bean.PressureBean;
import com.prideto.wear.database.bean.StepBean;
import com.prideto.wear.database.bean.WeightBean;
import com.prideto.wear.database.greendao.BeltBeanDao;
import com.prideto.wear.database.greendao.BloodBeanDao;
import com.prideto.wear.database.greendao.HeartBeanDao;
import com.prideto.wear.database.greendao.WeightBeanDao;
import com.prideto.wear.network.subscribe.HealthSubscribe;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.service.BleService;
import com.prideto.wear.ui.activity.NewsActivity;
import com.prideto.wear.ui.activity.belt.BeltActivity;
import com.prideto.wear.ui.activity.ble.BleInfoActivity;
import com.prideto.wear.ui.activity.blood.BloodActivity;
import com.prideto.wear.ui.activity.bra.BraActivity;
import com.prideto.wear.ui.activity.heart.HeartActivity;
import com.prideto.wear.ui.activity.posture.PostureActivity;
import com.prideto.wear.ui.activity.pressure.PressureHistoryActivity;
import com.prideto.wear.ui.activity.calorie.CalorieActivity;
import com.prideto.wear.ui.activity.user.BodyInfoActivity;
import com.prideto.wear.ui.activity.weight.WeightActivity;
import com.prideto.wear.util.CalculateUtil;
import com.prideto.wear.util.DateUtils;
import com.prideto.wear.util.NotificationUtils;
import com.prideto.wear.util.SharedPreferencesUtils;
import com.prideto.wear.util.TextFilterUtils;
import com.prideto.wear.util.bltutil.BleCommandUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    /**
     * Created with no argument, so it posts to the looper of the thread that builds the fragment.
     * It runs every MyRunnable, and each run posts itself again.
     */
    private final Handler mHandler = new Handler();

    private RecyclerView recyclerview;

    /**
     * Holds HomeDeviceBean rows plus the head view added as a header. Row updates from BLE frames
     * find their index with getPositionForMac, which searches adapter.getData().
     */
    private HomeDeviceAdapter adapter;

    /**
     * Id of the current user, assigned only in onCreateView. Every database row this fragment
     * inserts carries it, and the last-value queries and the daily step sum filter on it.
     */
    private int user;

    // 保存缓存数据
    private List<HomeDeviceBean> cacheData;

    // 数据监听
    private MyDataObserver myDataObserver;

    private ImageView news_iv;

    //蓝牙连接数
    private TextView connect_count_tv;
    //胸左压力
    private TextView chest_left_tv;
    //胸右压力
    private TextView chest_right_tv;
    //腹前压力
    private TextView belly_front_tv;
    //腹后压力
    private TextView belly_back_tv;
    //臀左压力
    private TextView pygal_left_tv;
    //臀右压力
    private TextView pygal_right_tv;
    //腿左压力
    private TextView leg_left_tv;
    //腿右压力
    private TextView leg_right_tv;

    /**
     * Addresses that have answered with a "c0 a9" blood frame. initCmd then asks getBlood(3)
     * instead of getBlood(1). Only a queued blood close removes an address.
     */
    private List<String> isbloodopenedMacs = new ArrayList<>();
    /**
     * Addresses that have sent a "c0 a2" heart frame, which makes initCmd ask getHeartCount(3)
     * instead of getHeartCount(1). Cleared when a heart close is queued and on disconnect.
     */
    private List<String> isheartopenedMacs = new ArrayList<>();
    /**
     * Once an address is here, initCmd holds back blood requests for it. A positive blood value or
     * a -11 result adds it; any other non-positive blood result removes it.
     */
    private List<String> isbloodsuccessMacs = new ArrayList<>();
    /**
     * While an address is here and its heartcountMap count is 120 or less, initCmd skips the heart
     * request. Most response handlers add the address, so nearly any answer from the device
     * counts. A non-positive heart result other than -11 removes it, and the next round asks
     * again.
     */
    private List<String> isheartsuccessMacs = new ArrayList<>();
    /**
     * Marks that a blood close is due. The next round whose blood gate is shut queues closeBlood
     * and also drops the address from iscangetbloodMacs and isbloodopenedMacs.
     */
    private List<String> isneedclosebloodMacs = new ArrayList<>();
    /**
     * When a round skips the heart request for an address in this list, initCmd queues
     * closeHeartCount. It then removes the address from here and from isheartopenedMacs, and puts
     * it into iscangetbloodMacs, which opens the way to a blood request.
     */
    private List<String> isneedcloseheartMacs = new ArrayList<>();
    /**
     * Gate for blood requests, filled only when a heart close is queued. A blood request goes out
     * once the address is here, its iscangetbloodcountMap count is at least 1, and it is not in
     * isbloodsuccessMacs.
     */
    private List<String> iscangetbloodMacs = new ArrayList<>();
    /**
     * Polling rounds since the last heart request, per address. A count above 120 forces a new
     * request and resets the count to 0.
     */
    private final Map<String, Integer> heartcountMap = new HashMap<>();
    /**
     * Counts rounds while an address sits in iscangetbloodMacs with its blood request held back.
     * The round that opens the gate already counts it to 1, so the next round can send the
     * request.
     */
    private final Map<String, Integer> iscangetbloodcountMap = new HashMap<>();
    /**
     * Polling rounds since the last battery request, per address. A request goes out when the
     * address is not in isbatterysuccessMacs or the count is above 120. After a reset to 0, counts
     * 1 to 121 follow, so the next scheduled read goes out in the 122nd round.
     */
    private final Map<String, Integer> batterycountMap = new HashMap<>();
    /**
     * Filled by a "c0 a4" battery frame. Cleared for one address on disconnect, or for all
     * addresses when Bluetooth is off.
     */
    private List<String> isbatterysuccessMacs = new ArrayList<>();

    //竖屏标定Roll
    private int zhiroll = 361;

    //竖屏标定Pitch
    private int zhipitch = 361;

    //是否使用标定值
    private boolean ischecked;

    //ADC已开启的设备
    private List<String> isADCOpenMacs = new ArrayList<>();

    //记录时间
    long lastTime = 0;

    // 离开界面
    private boolean isleave = false;


    //是否是自动连接
    private List<String> isAutoConnectedMacs = new ArrayList<>();

    /**
     * Addresses whose notifications were confirmed by EVENT_NOTIFYSUCCESS. MyRunnable only starts
     * chains for these, and onResume and onHiddenChanged call initBleNotify again for connected
     * devices not yet here.
     */
    private List<String> isnotifyMacs = new ArrayList<>();

    //写入完成的设备
    private List<String> isWriteSuccessMacs = new ArrayList<>();

    // 各个蓝牙Runnable
    private MyRunnable mRunnable1;
    /**
     * mRunnable2 to mRunnable11, like mRunnable1, each belong to one name prefix, in the order
     * initRunnable tests them. A field once set is not replaced, so each prefix polls the first
     * device that reached initRunnable with it.
     */
    private MyRunnable mRunnable2;
    private MyRunnable mRunnable3;
    private MyRunnable mRunnable4;
    private MyRunnable mRunnable5;
    private MyRunnable mRunnable6;
    private MyRunnable mRunnable7;
    private MyRunnable mRunnable8;
    private MyRunnable mRunnable9;
    private MyRunnable mRunnable10;
    private MyRunnable mRunnable11;


    /**
     * Inflates the layout, sizes the status-bar spacer, builds the list with its header, and
     * registers with EventBus. The registration pairs with the unregister in onDestroy, so events
     * reach the fragment for its whole life, shown or hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_test, container, false);
        user = AppApplication.getInstance().getCurrentUser().getId();

        //占位
        View statusView = view.findViewById(R.id.status_bar_space);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        // The cast holds only while the spacer's parent in fragment_home_test is a RelativeLayout.
        // Any other parent type throws ClassCastException here.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
        relativeLayoutParams.height = AppApplication.getInstance().getStatusBarHeight();//安卓获取状态栏高度
        relativeLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        statusView.setLayoutParams(relativeLayoutParams);

        // 设备列表
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        //去掉默认的动画
        recyclerview.setItemAnimator(null);
        adapter = new HomeDeviceAdapter();
        recyclerview.setAdapter(adapter);

        //头部
        View headView = inflater.inflate(R.layout.head_home_test, null);
        connect_count_tv = headView.findViewById(R.id.connect_count_tv);
        news_iv = headView.findViewById(R.id.news_iv);
        chest_left_tv = headView.findViewById(R.id.chest_left_tv);
        chest_right_tv = headView.findViewById(R.id.chest_right_tv);
        belly_front_tv = headView.findViewById(R.id.belly_front_tv);
        belly_back_tv = headView.findViewById(R.id.belly_back_tv);
        pygal_left_tv = headView.findViewById(R.id.pygal_left_tv);
        pygal_right_tv = headView.findViewById(R.id.pygal_right_tv);
        leg_left_tv = headView.findViewById(R.id.leg_left_tv);
        leg_right_tv = headView.findViewById(R.id.leg_right_tv);
        adapter.addHeaderView(headView);

        // 添加数据监听
        myDataObserver = new MyDataObserver();
        // EventBus注册
        EventBus.getDefault().register(this);
        super.init(view);
        return view;
    }

    @Override
    public void initSubView(View view) {
    }

    /**
     * Hooks the cache observer, the row-button handler and the news icon. Every device screen
     * receives the tapped row's position in the application device list as "BleDevicePosi".
     */
    @Override
    public void initEvent() {
        //添加监听
        adapter.registerAdapterDataObserver(myDataObserver);

        //点击事件
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            HomeDeviceBean bean = (HomeDeviceBean) adapter1.getItem(position);

            switch (view.getId()) {
                case R.id.btn_detail:
                    Intent intent = new Intent(getActivity(), BleInfoActivity.class);
                    // getPosiForAppDeviceList returns -1 for an address missing from the
                    // application device list. That value is passed on unchanged.
                    intent.putExtra("BleDevicePosi", getPosiForAppDeviceList(bean.getBleMac()));
                    startActivity(intent);
                    break;
                case R.id.bra_ll:
                    intent = new Intent(getActivity(), BraActivity.class);
                    intent.putExtra("BleDevicePosi", getPosiForAppDeviceList(bean.getBleMac()));
                    startActivity(intent);
                    break;
                case R.id.heart_rl:
                case R.id.wenxiong_heart_rl: {
                    intent = new Intent(getActivity(), HeartActivity.class);
                    intent.putExtra("BleDevicePosi", getPosiForAppDeviceList(bean.getBleMac()));
                    startActivity(intent);
                    break;
                }
                case R.id.blood_rl:
                case R.id.wenxiong_blood_rl: {
                    intent = new Intent(getActivity(), BloodActivity.class);
                    intent.putExtra("BleDevicePosi", getPosiForAppDeviceList(bean.getBleMac()));
                    startActivity(intent);
                    break;
                }
                case R.id.step_rl:
                case R.id.wenxiong_step_rl:
                case R.id.beijia_step_rl: {
                    intent = new Intent(getActivity(), CalorieActivity.class);
                    intent.putExtra("key_string", "步数");
                    intent.putExtra("BleDevicePosi", getPosiForAppDeviceList(bean.getBleMac()));
                    startActivity(intent);
                    break;
                }
                case R.id.shenzi_rl:
                case R.id.beijia_posture_rl: {
                    intent = new Intent(getActivity(), PostureActivity.class);
                    intent.putExtra("BleDevicePosi", getPosiForAppDeviceList(bean.getBleMac()));
                    startActivity(intent);
                    break;
                }
                case R.id.shuku_rl: {
                    UserInfo userInfo = AppApplication.getInstance().getCurrentUser();
                    // Fat analysis needs age, weight and height. If any of them is 0, a dialog
                    // shows instead of WeightActivity. Only the button tagged 111 opens
                    // BodyInfoActivity; the other callback does nothing.
                    if (userInfo.getAge() == 0 || userInfo.getWeight() == 0 || userInfo.getHeight() == 0) {
                        showConfirmDialog("体脂分析需要您的年龄、身高、体重数据", "前往", "取消", dialogTag -> {
                            if (dialogTag == 111) {
                                startActivity(new Intent(getContext(), BodyInfoActivity.class));
                            }
                        }, type -> {
                        }, 111);
                    } else {
                        intent = new Intent(getActivity(), WeightActivity.class);
                        intent.putExtra("BleDevicePosi", getPosiForAppDeviceList(bean.getBleMac()));
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.yaofeng_rl:
                case R.id.shushenyi_pressure_rl: {
                    // Both branches open the one full pressure screen, PressureHistoryActivity.
                    if (bean.getBleName().startsWith(getString(R.string.yaofeng_name)) || bean.getBleName().startsWith(getString(R.string.liantishushenyi_name))) {
                        intent = new Intent(getActivity(), PressureHistoryActivity.class);
                    } else {
                        intent = new Intent(getActivity(), PressureHistoryActivity.class);
                    }
                    intent.putExtra("BleDevicePosi", getPosiForAppDeviceList(bean.getBleMac()));
                    startActivity(intent);
                    break;
                }
                case R.id.yaodai_ll:
                    intent = new Intent(getActivity(), BeltActivity.class);
                    intent.putExtra("BleDevicePosi", getPosiForAppDeviceList(bean.getBleMac()));
                    startActivity(intent);
                    break;
            }
        });
        // The header's news icon opens NewsActivity with no extras.
        news_iv.setOnClickListener(v -> startActivity(new Intent(getActivity(), NewsActivity.class)));
    }

    /**
     * Linear search of AppApplication's device list by address. It returns the first matching
     * index, or -1 when nothing matches, including when the list is empty.
     */
    private int getPosiForAppDeviceList(String mac) {
        int index = -1;
        List<BleDevice> list = AppApplication.getInstance().getBleDevice();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMac().equals(mac)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Shows the placeholder row first, then starts the saved auto-connects. Results of those
     * connects arrive later as EventBus events.
     */
    @Override
    public void initData() {
        // 初始化默认数据
        initDefaultData();
        initBle();
    }

    /**
     * 初始化默认数据
     */
    private void initDefaultData() {
        // Seeds the list with one disconnected SHUSHENYI placeholder named by shushenyi_name, with
        // zeroed pressures and "--" readings, so the first row exists before any device connects.
        List<HomeDeviceBean> list = new ArrayList<>();
        //默认数据
        HomeDeviceBean homeDeviceBean = new HomeDeviceBean(HomeDeviceBean.SHUSHENYI);
        homeDeviceBean.setBleName(getString(R.string.shushenyi_name));
        // The dash address matches no connected device, so lookups by address never land on this
        // row by match.
        homeDeviceBean.setBleMac("--:--:--:--:--");
        homeDeviceBean.setBleStatus("断开");
        homeDeviceBean.setPower(0);
        homeDeviceBean.setPowerStatus(1);
        homeDeviceBean.setChestLeft(0);
        homeDeviceBean.setChestRight(0);
        homeDeviceBean.setBellyFront(0);
        homeDeviceBean.setBellyBack(0);
        homeDeviceBean.setButtocksLeft(0);
        homeDeviceBean.setButtocksRight(0);
        homeDeviceBean.setLegLeft(0);
        homeDeviceBean.setLegRight(0);
        homeDeviceBean.setHeartRate("--");
        homeDeviceBean.setNowBearing("--");
        homeDeviceBean.setBlood("--/--");
        homeDeviceBean.setBloodStatus("无异常");
        homeDeviceBean.setStep("--");
        list.add(homeDeviceBean);
        // 刷新数据
        adapter.setList(list);
    }

    /**
     * 初始化蓝牙
     */
    private void initBle() {
        // Auto-connect runs only while Bluetooth is on and the "autoConnectClosed" preference is
        // not true. Each family below reads the preference keyed by that family's name string.
        if (!BleManager.getInstance().isBlueEnable()) return;

        if (SharedPreferencesUtils.getBoolean(AppApplication.getInstance(), "autoConnectClosed")) {
            return;
        }

        //自动连接
        String spString = SharedPreferencesUtils.getString(AppApplication.getInstance(), getString(R.string.shushenyi_name));
        if (!TextUtils.isEmpty(spString)) {
            // split("-") takes the text before the first dash as the address and the text between
            // the first and second dash as the name. A null or empty preference skips the family,
            // and a null service skips the connect.
            String[] msg = spString.split("-");
            String mac = msg[0];
            String name = msg[1];
            BleService bleService = AppApplication.getInstance().getService();
            if (bleService != null) {
                bleService.connect(mac, name);
            }
        }
        // The same pattern repeats for each family key, so connect requests go out in this fixed
        // order, one per stored family.
        String spString3 = SharedPreferencesUtils.getString(AppApplication.getInstance(), getString(R.string.zhendongwenxiong_name));
        if (!TextUtils.isEmpty(spString3)) {
            String[] msg = spString3.split("-");
            String mac = msg[0];
            String name = msg[1];
            BleService bleService = AppApplication.getInstance().getService();
            if (bleService != null) {
                bleService.connect(mac, name);
            }
        }
        String spString5 = SharedPreferencesUtils.getString(AppApplication.getInstance(), getString(R.string.zhinengwengxiong_name));
        if (!TextUtils.isEmpty(spString5)) {
            String[] msg = spString5.split("-");
            String mac = msg[0];
            String name = msg[1];
            BleService bleService = AppApplication.getInstance().getService();
            if (bleService != null) {
                bleService.connect(mac, name);
            }
        }
        String spString6 = SharedPreferencesUtils.getString(AppApplication.getInstance(), getString(R.string.yundongwei_name));
        if (!TextUtils.isEmpty(spString6)) {
            String[] msg = spString6.split("-");
            String mac = msg[0];
            String name = msg[1];
            BleService bleService = AppApplication.getInstance().getService();
            if (bleService != null) {
                bleService.connect(mac, name);
            }
        }
        String spString7 = SharedPreferencesUtils.getString(AppApplication.getInstance(), getString(R.string.beibeijia_name));
        if (!TextUtils.isEmpty(spString7)) {
            String[] msg = spString7.split("-");
            String mac = msg[0];
            String name = msg[1];
            BleService bleService = AppApplication.getInstance().getService();
            if (bleService != null) {
                bleService.connect(mac, name);
            }
        }
        String spString8 = SharedPreferencesUtils.getString(AppApplication.getInstance(), getString(R.string.beijia_name));
        if (!TextUtils.isEmpty(spString8)) {
            String[] msg = spString8.split("-");
            String mac = msg[0];
            String name = msg[1];
            BleService bleService = AppApplication.getInstance().getService();
            if (bleService != null) {
                bleService.connect(mac, name);
            }
        }
        String spString9 = SharedPreferencesUtils.getString(AppApplication.getInstance(), getString(R.string.changku_name));
        if (!TextUtils.isEmpty(spString9)) {
            String[] msg = spString9.split("-");
            String mac = msg[0];
            String name = msg[1];
            BleService bleService = AppApplication.getInstance().getService();
            if (bleService != null) {
                bleService.connect(mac, name);
            }
        }
        String spString10 = SharedPreferencesUtils.getString(AppApplication.getInstance(), getString(R.string.shuku_name));
        if (!TextUtils.isEmpty(spString10)) {
            String[] msg = spString10.split("-");
            String mac = msg[0];
            String name = msg[1];
            BleService bleService = AppApplication.getInstance().getService();
            if (bleService != null) {
                bleService.connect(mac, name);
            }
        }

        String spString11 = SharedPreferencesUtils.getString(AppApplication.getInstance(), getString(R.string.yaofeng_name));
        if (!TextUtils.isEmpty(spString11)) {
            String[] msg = spString11.split("-");
            String mac = msg[0];
            String name = msg[1];
            BleService bleService = AppApplication.getInstance().getService();
            if (bleService != null) {
                bleService.connect(mac, name);
            }
        }

        String spString12 = SharedPreferencesUtils.getString(AppApplication.getInstance(), getString(R.string.liantishushenyi_name));
        if (!TextUtils.isEmpty(spString12)) {
            String[] msg = spString12.split("-");
            String mac = msg[0];
            String name = msg[1];
            BleService bleService = AppApplication.getInstance().getService();
            if (bleService != null) {
                bleService.connect(mac, name);
            }
        }

        String spString13 = SharedPreferencesUtils.getString(AppApplication.getInstance(), getString(R.string.yaodai_name));
        if (!TextUtils.isEmpty(spString13)) {
            String[] msg = spString13.split("-");
            String mac = msg[0];
            String name = msg[1];
            BleService bleService = AppApplication.getInstance().getService();
            if (bleService != null) {
                bleService.connect(mac, name);
            }
        }
    }

    /**
     * Refreshed from AppApplication in onResume, onHiddenChanged and changeListData. initBleNotify
     * and writeCMD call through this field, so one of those must have run with a non-null service
     * first.
     */
    private BleService mService = null;

    /**
     * When the fragment is shown again, rebuilds the rows from the connected devices the same way
     * onResume does. It leaves lastTime and the posture calibration values alone.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            List<HomeDeviceBean> list = new ArrayList<>();
            List<BleDevice> bleDevicesList = AppApplication.getInstance().getBleDevice();
            mService = AppApplication.getInstance().getService();
            for (BleDevice bleDevice : bleDevicesList) {
                if (bleDevice == null) continue;

                // A device whose heart counter is already running (above 0) is set to 118. That
                // makes the heart request go out on the fourth polling round: 119, 120 and 121 are
                // counted first, and 121 passes the > 120 test in initCmd. A counter at 0 or
                // missing is left alone. The battery counter gets the same bump.
                if (heartcountMap.get(bleDevice.getMac()) != null && heartcountMap.get(bleDevice.getMac()) > 0) {
                    heartcountMap.put(bleDevice.getMac(), 118);
                }
                if (batterycountMap.get(bleDevice.getMac()) != null && batterycountMap.get(bleDevice.getMac()) > 0) {
                    batterycountMap.put(bleDevice.getMac(), 118);
                }

                // Cached rows keep their live readings; devices without a cached row get a fresh
                // bean from stored values.
                HomeDeviceBean bean = getDeviceBeanForDevice(bleDevice);
                list.add(bean);

                // Devices whose notifications were never confirmed get initBleNotify again.
                if (!isnotifyMacs.contains(bleDevice.getMac())) {
                    initBleNotify(bleDevice);
                }
            }
            //默认数据
            if (list.size() == 0 || (!list.get(0).getBleName().startsWith(getString(R.string.shushenyi_name)) && !list.get(0).getBleName().startsWith(getString(R.string.liantishushenyi_name)))) {
                HomeDeviceBean homeDeviceBean = new HomeDeviceBean(HomeDeviceBean.SHUSHENYI);
                homeDeviceBean.setBleName(getString(R.string.shushenyi_name));
                homeDeviceBean.setBleMac("--:--:--:--:--");
                homeDeviceBean.setBleStatus("断开");
                homeDeviceBean.setPower(0);
                homeDeviceBean.setPowerStatus(1);
                homeDeviceBean.setChestLeft(0);
                homeDeviceBean.setChestRight(0);
                homeDeviceBean.setBellyFront(0);
                homeDeviceBean.setBellyBack(0);
                homeDeviceBean.setButtocksLeft(0);
                homeDeviceBean.setButtocksRight(0);
                homeDeviceBean.setLegLeft(0);
                homeDeviceBean.setLegRight(0);
                homeDeviceBean.setHeartRate("--");
                homeDeviceBean.setNowBearing("--");
                homeDeviceBean.setBlood("--/--");
                homeDeviceBean.setBloodStatus("无异常");
                homeDeviceBean.setStep("--");
                list.add(0, homeDeviceBean);
            }
            adapter.setList(list);
            // Counts the application device list, not the rows, so the placeholder is never
            // counted.
            connect_count_tv.setText("当前已连设备" + bleDevicesList.size() + "件");
        }
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {

    }

    /**
     * Marks the fragment as present, restarts the upload interval clock, rebuilds the rows the
     * same way as onHiddenChanged, and reloads the posture calibration.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Cleared here and set in onStop. MyRunnable starts command chains only while it is false.
        isleave = false;

        //记录时间
        lastTime = System.currentTimeMillis();

        // lastTime is the start of the interval each upload reports. Resetting it just above means
        // the first upload after resuming covers only the time since resume. Example: a heart
        // value 90 s later is uploaded with second "90".
        List<HomeDeviceBean> list = new ArrayList<>();
        List<BleDevice> bleDevicesList = AppApplication.getInstance().getBleDevice();
        mService = AppApplication.getInstance().getService();
        for (BleDevice bleDevice : bleDevicesList) {
            if (bleDevice == null) continue;

            if (heartcountMap.get(bleDevice.getMac()) != null && heartcountMap.get(bleDevice.getMac()) > 0) {
                heartcountMap.put(bleDevice.getMac(), 118);
            }
            if (batterycountMap.get(bleDevice.getMac()) != null && batterycountMap.get(bleDevice.getMac()) > 0) {
                batterycountMap.put(bleDevice.getMac(), 118);
            }
            HomeDeviceBean bean = getDeviceBeanForDevice(bleDevice);
            list.add(bean);

            if (!isnotifyMacs.contains(bleDevice.getMac())) {
                initBleNotify(bleDevice);
            }
        }

        //默认数据
        if (list.size() == 0 || (!list.get(0).getBleName().startsWith(getString(R.string.shushenyi_name)) && !list.get(0).getBleName().startsWith(getString(R.string.liantishushenyi_name)))) {
            HomeDeviceBean homeDeviceBean = new HomeDeviceBean(HomeDeviceBean.SHUSHENYI);
            homeDeviceBean.setBleName(getString(R.string.shushenyi_name));
            homeDeviceBean.setBleMac("--:--:--:--:--");
            homeDeviceBean.setBleStatus("断开");
            homeDeviceBean.setPower(0);
            homeDeviceBean.setPowerStatus(1);
            homeDeviceBean.setChestLeft(0);
            homeDeviceBean.setChestRight(0);
            homeDeviceBean.setBellyFront(0);
            homeDeviceBean.setBellyBack(0);
            homeDeviceBean.setButtocksLeft(0);
            homeDeviceBean.setButtocksRight(0);
            homeDeviceBean.setLegLeft(0);
            homeDeviceBean.setLegRight(0);
            homeDeviceBean.setHeartRate("--");
            homeDeviceBean.setNowBearing("--");
            homeDeviceBean.setBlood("--/--");
            homeDeviceBean.setBloodStatus("无异常");
            homeDeviceBean.setStep("--");
            list.add(0, homeDeviceBean);
        }
        adapter.setList(list);
        connect_count_tv.setText("当前已连设备" + bleDevicesList.size() + "件");

        // Calibration offsets and the switch that enables them. With the switch off, the posture
        // methods measure against 0. The default 0 passed here replaces the 361 field defaults.
        zhipitch = SharedPreferencesUtils.getInteger(AppApplication.getInstance(), "zhipitch", 0);
        zhiroll = SharedPreferencesUtils.getInteger(AppApplication.getInstance(), "zhiroll", 0);
        ischecked = SharedPreferencesUtils.getBoolean(AppApplication.getInstance(), "shenzichecked", false);
    }

    /**
     * Sets isleave, which pauses new command chains from MyRunnable. The runnables keep
     * rescheduling themselves, and the addresses stay ready in isWriteSuccessMacs, so polling
     * picks up again after onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        isleave = true;
    }

    /**
     * 根据地址查询对应得数据
     */
    private HomeDeviceBean getDeviceBeanForMac(String mac) {
        // Looks up a row by address in cacheData, the list the adapter last reported. It returns
        // null when nothing is cached yet or no row matches, and the caller then builds a fresh
        // row. A returned bean keeps the readings shown so far.
        if (cacheData == null || cacheData.size() == 0) return null;
        HomeDeviceBean bean = null;
        for (HomeDeviceBean oldItem : cacheData) {
            if (oldItem.getBleMac().equals(mac)) {
                bean = oldItem;
                break;
            }
        }
        return bean;
    }

    /**
     * 根据设备信息获取设备显示信息
     */
    private HomeDeviceBean getDeviceBeanForDevice(BleDevice bleDevice) {
        // Reuses the cached row for the address when there is one, refreshing only the fat value
        // on changku_name and shuku_name rows. Otherwise it builds a connected row from the first
        // name prefix that matches, in this order. Readings come from the latest stored heart,
        // blood, weight and belt rows and today's step total. A null or unmatched name returns
        // null.
        HomeDeviceBean bean = getDeviceBeanForMac(bleDevice.getMac());
        if (bean != null) {
            if (bean.getBleName() != null && (bean.getBleName().startsWith(getString(R.string.changku_name))
                    || bean.getBleName().startsWith(getString(R.string.shuku_name)))) {
                bean.setFat(getlastWeight());
            }
            return bean;
        }
        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.shushenyi_name))) {
            // The type passed to HomeDeviceBean selects the row layout. SHUSHENYI, ZHINENGWENXIONG
            // and SHUKU each cover several device families.
            bean = new HomeDeviceBean(HomeDeviceBean.SHUSHENYI);
            bean.setBleName(bleDevice.getName());
            bean.setBleMac(bleDevice.getMac());
            bean.setBleStatus("已连接");
            bean.setPower(0);
            bean.setPowerStatus(1);
            bean.setChestLeft(0);
            bean.setChestRight(0);
            bean.setBellyFront(0);
            bean.setBellyBack(0);
            bean.setButtocksLeft(0);
            bean.setButtocksRight(0);
            bean.setLegLeft(0);
            bean.setLegRight(0);
            bean.setHeartRate(getlastHeart());
            bean.setNowBearing("--");
            // getlastBlood is queried twice, once for each array element. Each call runs
            // dealUnusual, which can post a blood notification when the latest stored value is out
            // of range.
            bean.setBlood(getlastBlood()[0]);
            bean.setBloodStatus(getlastBlood()[1]);
            // Today's step total from getDaySumStep is cast to int and formatted by
            // TextFilterUtils.getNumber.
            bean.setStep(TextFilterUtils.getNumber((int) getDaySumStep()));
            return bean;
        }
        // Same fields as the shushenyi_name row. Because the shushenyi_name test comes first, it
        // wins for any name that starts with both prefixes.
        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.liantishushenyi_name))) {
            bean = new HomeDeviceBean(HomeDeviceBean.SHUSHENYI);
            bean.setBleName(bleDevice.getName());
            bean.setBleMac(bleDevice.getMac());
            bean.setBleStatus("已连接");
            bean.setPower(0);
            bean.setPowerStatus(1);
            bean.setChestLeft(0);
            bean.setChestRight(0);
            bean.setBellyFront(0);
            bean.setBellyBack(0);
            bean.setButtocksLeft(0);
            bean.setButtocksRight(0);
            bean.setLegLeft(0);
            bean.setLegRight(0);
            bean.setHeartRate(getlastHeart());
            bean.setNowBearing("--");
            bean.setBlood(getlastBlood()[0]);
            bean.setBloodStatus(getlastBlood()[1]);
            bean.setStep(TextFilterUtils.getNumber((int) getDaySumStep()));
            return bean;
        }
        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.zhendongwenxiong_name))) {
            bean = new HomeDeviceBean(HomeDeviceBean.ANMOWENXIONG);
            bean.setBleName(bleDevice.getName());
            bean.setBleMac(bleDevice.getMac());
            bean.setBleStatus("已连接");
            bean.setPower(0);
            bean.setPowerStatus(1);

            // Vibration and heat start off and at level 0 until a "c0 b0" frame fills them in.
            bean.setVibrateLevel(0);
            bean.setVibrateMode("");
            bean.setVibrateOpen(false);

            bean.setHeatLevel(0);
            bean.setHeatOpen(false);
            return bean;
        }
        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.zhinengwengxiong_name))) {
            // zhinengwengxiong_name, yundongwei_name and beibeijia_name rows share the
            // ZHINENGWENXIONG layout and show heart, blood and steps only.
            bean = new HomeDeviceBean(HomeDeviceBean.ZHINENGWENXIONG);
            bean.setBleName(bleDevice.getName());
            bean.setBleMac(bleDevice.getMac());
            bean.setBleStatus("已连接");
            bean.setPower(0);
            bean.setPowerStatus(1);

            bean.setHeartRate(getlastHeart());
            bean.setBlood(getlastBlood()[0]);
            bean.setBloodStatus(getlastBlood()[1]);
            bean.setStep(TextFilterUtils.getNumber((int) getDaySumStep()));
            return bean;
        }

        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yundongwei_name))) {
            bean = new HomeDeviceBean(HomeDeviceBean.ZHINENGWENXIONG);
            bean.setBleName(bleDevice.getName());
            bean.setBleMac(bleDevice.getMac());
            bean.setBleStatus("已连接");
            bean.setPower(0);
            bean.setPowerStatus(1);

            bean.setHeartRate(getlastHeart());
            bean.setBlood(getlastBlood()[0]);
            bean.setBloodStatus(getlastBlood()[1]);
            bean.setStep(TextFilterUtils.getNumber((int) getDaySumStep()));
            return bean;
        }
        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.beibeijia_name))) {
            bean = new HomeDeviceBean(HomeDeviceBean.ZHINENGWENXIONG);
            bean.setBleName(bleDevice.getName());
            bean.setBleMac(bleDevice.getMac());
            bean.setBleStatus("已连接");
            bean.setPower(0);
            bean.setPowerStatus(1);

            bean.setHeartRate(getlastHeart());
            bean.setBlood(getlastBlood()[0]);
            bean.setBloodStatus(getlastBlood()[1]);
            bean.setStep(TextFilterUtils.getNumber((int) getDaySumStep()));
            return bean;
        }

        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.beijia_name))) {
            // BEIJIA rows show posture and steps only; posture starts as "--" until a "c0 a8"
            // frame arrives.
            bean = new HomeDeviceBean(HomeDeviceBean.BEIJIA);
            bean.setBleName(bleDevice.getName());
            bean.setBleMac(bleDevice.getMac());
            bean.setBleStatus("已连接");
            bean.setPower(0);
            bean.setPowerStatus(1);

            bean.setNowBearing("--");
            bean.setStep(TextFilterUtils.getNumber((int) getDaySumStep()));
            return bean;
        }

        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.changku_name))) {
            bean = new HomeDeviceBean(HomeDeviceBean.SHUKU);
            bean.setBleName(bleDevice.getName());
            bean.setBleMac(bleDevice.getMac());
            bean.setBleStatus("已连接");
            bean.setPower(0);
            bean.setPowerStatus(1);

            // Fat shows the latest stored weight record's fat value, or "--" when there is none.
            bean.setFat(getlastWeight());
            return bean;
        }

        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.shuku_name))) {
            bean = new HomeDeviceBean(HomeDeviceBean.SHUKU);
            bean.setBleName(bleDevice.getName());
            bean.setBleMac(bleDevice.getMac());
            bean.setBleStatus("已连接");
            bean.setPower(0);
            bean.setPowerStatus(1);

            bean.setFat(getlastWeight());
            return bean;
        }

        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yaofeng_name))) {
            // YAOFENG rows carry four pressure fields, all starting at 0.
            bean = new HomeDeviceBean(HomeDeviceBean.YAOFENG);
            bean.setBleName(bleDevice.getName());
            bean.setBleMac(bleDevice.getMac());
            bean.setBleStatus("已连接");
            bean.setPower(0);
            bean.setPowerStatus(1);

            bean.setChestLeft(0);
            bean.setChestRight(0);
            bean.setBellyFront(0);
            bean.setBellyBack(0);
            return bean;
        }
        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yaodai_name))) {
            bean = new HomeDeviceBean(HomeDeviceBean.YAODAI);
            // getlastBelt returns a new BeltBean rather than null when no belt record exists, so
            // the getters below read that object's defaults.
            BeltBean beltBean = getlastBelt();
            bean.setBleName(bleDevice.getName());
            bean.setBleMac(bleDevice.getMac());
            bean.setBleStatus("已连接");
            bean.setPower(0);
            bean.setPowerStatus(1);

            bean.setWaistline(beltBean.getWaistline());
            bean.setBeltFront(beltBean.getBeltfront());
            bean.setBeltBack(beltBean.getBeltback());
            return bean;
        }
        // Reached only when no prefix matched, and bean is then still null.
        return bean;
    }

    /**
     * 改变设备列表数据
     */
    private void changeListData() {
        // Rebuilds the rows from the connected devices like onResume, but without the counter
        // bumps or notify retries. It runs on connect, and on disconnect while the fragment is
        // visible.
        List<HomeDeviceBean> list = new ArrayList<>();
        List<BleDevice> bleDevicesList = AppApplication.getInstance().getBleDevice();
        mService = AppApplication.getInstance().getService();
        for (BleDevice bleDevice : bleDevicesList) {
            if (bleDevice == null) continue;

            HomeDeviceBean bean = getDeviceBeanForDevice(bleDevice);
            list.add(bean);
        }

        //默认数据
        if (list.size() == 0 || (!list.get(0).getBleName().startsWith(getString(R.string.shushenyi_name)) && !list.get(0).getBleName().startsWith(getString(R.string.liantishushenyi_name)))) {
            HomeDeviceBean homeDeviceBean = new HomeDeviceBean(HomeDeviceBean.SHUSHENYI);
            homeDeviceBean.setBleName(getString(R.string.shushenyi_name));
            homeDeviceBean.setBleMac("--:--:--:--:--");
            homeDeviceBean.setBleStatus("断开");
            homeDeviceBean.setPower(0);
            homeDeviceBean.setPowerStatus(1);
            homeDeviceBean.setChestLeft(0);
            homeDeviceBean.setChestRight(0);
            homeDeviceBean.setBellyFront(0);
            homeDeviceBean.setBellyBack(0);
            homeDeviceBean.setButtocksLeft(0);
            homeDeviceBean.setButtocksRight(0);
            homeDeviceBean.setLegLeft(0);
            homeDeviceBean.setLegRight(0);
            homeDeviceBean.setHeartRate("--");
            homeDeviceBean.setNowBearing("--");
            homeDeviceBean.setBlood("--/--");
            homeDeviceBean.setBloodStatus("无异常");
            homeDeviceBean.setStep("--");
            list.add(0, homeDeviceBean);
        }
        adapter.setList(list);
        connect_count_tv.setText("当前已连设备" + bleDevicesList.size() + "件");
    }

    /**
     * 根据Item的设备获取Position
     */
    private int getPositionForMac(String mac) {
        // Returns the first data index whose row address matches. It returns 0 when nothing
        // matches or the list is empty, so an update for an unknown address goes to row 0, which
        // holds the body-suit device or its placeholder.
        List<HomeDeviceBean> list = adapter.getData();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getBleMac().equals(mac)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 初始化Runnable
     */
    private void initRunnable(BleDevice bleDevice) {
        // Starts the 10 s poll for a device. Each name prefix gets its own MyRunnable, first
        // posted after 100 ms. A name matching none of the prefixes starts nothing, and a field
        // already set is left as is.
        if (mRunnable1 == null) {
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.shushenyi_name))) {
                mRunnable1 = new MyRunnable(bleDevice);
                mHandler.postDelayed(mRunnable1, 100);
            }
        }
        if (mRunnable2 == null) {
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.zhendongwenxiong_name))) {
                mRunnable2 = new MyRunnable(bleDevice);
                mHandler.postDelayed(mRunnable2, 100);
            }
        }
        if (mRunnable3 == null) {
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.zhinengwengxiong_name))) {
                mRunnable3 = new MyRunnable(bleDevice);
                mHandler.postDelayed(mRunnable3, 100);
            }
        }
        if (mRunnable4 == null) {
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yundongwei_name))) {
                mRunnable4 = new MyRunnable(bleDevice);
                mHandler.postDelayed(mRunnable4, 100);
            }
        }
        if (mRunnable5 == null) {
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.beibeijia_name))) {
                mRunnable5 = new MyRunnable(bleDevice);
                mHandler.postDelayed(mRunnable5, 100);
            }
        }
        if (mRunnable6 == null) {
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.beijia_name))) {
                mRunnable6 = new MyRunnable(bleDevice);
                mHandler.postDelayed(mRunnable6, 100);
            }
        }

        if (mRunnable7 == null) {
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.changku_name))) {
                mRunnable7 = new MyRunnable(bleDevice);
                mHandler.postDelayed(mRunnable7, 100);
            }
        }
        if (mRunnable8 == null) {
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.shuku_name))) {
                mRunnable8 = new MyRunnable(bleDevice);
                mHandler.postDelayed(mRunnable8, 100);
            }
        }
        if (mRunnable9 == null) {
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yaofeng_name))) {
                mRunnable9 = new MyRunnable(bleDevice);
                mHandler.postDelayed(mRunnable9, 100);
            }
        }

        if (mRunnable10 == null) {
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.liantishushenyi_name))) {
                mRunnable10 = new MyRunnable(bleDevice);
                mHandler.postDelayed(mRunnable10, 100);
            }
        }

        if (mRunnable11 == null) {
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yaodai_name))) {
                mRunnable11 = new MyRunnable(bleDevice);
                mHandler.postDelayed(mRunnable11, 100);
            }
        }
    }

    /**
     * 初始化蓝牙通知
     */
    private void initBleNotify(BleDevice bleDevice) {
        // Null devices are ignored. Otherwise the service sets up notifications, which must be
        // confirmed before MyRunnable will poll the device.
        if (bleDevice == null) return;

        mService.initBleNotify(bleDevice);
    }

    /**
     * 蓝牙操作
     */
    private class MyRunnable implements Runnable {

        /**
         * Fixed at construction. Every run uses this object's address for the flag checks and
         * passes it to initCmd.
         */
        private final BleDevice bleDevice;

        public MyRunnable(BleDevice bleDevice1) {
            bleDevice = bleDevice1;
        }

        /**
         * Starts a chain only when the device is past the handshake (not in isAutoConnectedMacs),
         * has notifications, and has finished its previous chain (in isWriteSuccessMacs), and only
         * while the fragment is visible and not stopped. Removing the address first blocks a
         * second chain until the last write of this one puts it back. In every case the runnable
         * reposts itself for 10 s later.
         */
        @Override
        public void run() {
            if (!isAutoConnectedMacs.contains(bleDevice.getMac()) && isnotifyMacs.contains(bleDevice.getMac()) && isWriteSuccessMacs.contains(bleDevice.getMac())) {
                if (!isleave && isVisible()) {
                    isWriteSuccessMacs.remove(bleDevice.getMac());
                    initCmd(bleDevice);
                }
            }
            mHandler.postDelayed(this, 10000);
        }
    }

    //map为对应的地址，list为cmd，cmdcurrent对应第几条cmd
    private final Map<String, Integer> cmdcurrentMap = new HashMap<>();
    /**
     * Per address, the chain built by initCmd and, in cmdcurrentMap, the index of the last command
     * written. EVENT_WRITESUCCESS moves the index and writes the next command, so commands go out
     * one at a time, each after the previous write succeeded.
     */
    private final Map<String, List<String>> hexsMap = new HashMap<>();

    /**
     * 初始化蓝牙写入
     */
    private void initCmd(BleDevice bleDevice) {
        // Builds this round's command chain from the device's name family and writes its first
        // command; write-success events send the rest. The flag lists and round counters decide
        // which optional commands join. It returns at once for null or disconnected devices.
        if (bleDevice == null || !AppApplication.getInstance().isBleConnect(bleDevice)) return;

        // Chain order for this family: an optional heart request or heart close, an optional blood
        // request or blood close, then posture, step sync, ADC read or open, and an optional
        // battery request.
        if ((bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.shushenyi_name))) || bleDevice.getName().startsWith(getString(R.string.liantishushenyi_name))) {
            //姿态指令
            String OLCmd = BleCommandUtil.getOL();

            //步数同步
            String stepCmd = BleCommandUtil.synchroStep();
            //获取电量
            String BatteryCountCmd = BleCommandUtil.getBatteryCount();

            List<String> hexs = new ArrayList<>();
            //心电开关
            if ((heartcountMap.get(bleDevice.getMac()) != null && heartcountMap.get(bleDevice.getMac()) > 120) || !isheartsuccessMacs.contains(bleDevice.getMac())) {
                heartcountMap.put(bleDevice.getMac(), 0);
                if (isheartopenedMacs.contains(bleDevice.getMac())) {
                    hexs.add(BleCommandUtil.getHeartCount(3));
                } else {
                    hexs.add(BleCommandUtil.getHeartCount(1));
                }
                isneedcloseheartMacs.remove(bleDevice.getMac());
            } else {
                // When the request is skipped, a pending close is queued. This also opens the
                // blood gate through iscangetbloodMacs and clears the heart-opened flag.
                if (isneedcloseheartMacs.contains(bleDevice.getMac())) {
                    hexs.add(BleCommandUtil.closeHeartCount());
                    isneedcloseheartMacs.remove(bleDevice.getMac());

                    iscangetbloodMacs.add(bleDevice.getMac());
                    isheartopenedMacs.remove(bleDevice.getMac());
                }
                // Counts this round. A missing count starts from 0, so the first skipped round
                // stores 1.
                heartcountMap.put(bleDevice.getMac(), (heartcountMap.get(bleDevice.getMac()) == null ? 0 : heartcountMap.get(bleDevice.getMac())) + 1);
            }
            // The blood request is held back while blood has already succeeded, the gate is shut,
            // or no round has been counted since the gate opened. Trace: the round that queues the
            // heart close opens the gate, and this same call counts it to 1. The next round passes
            // the test and sends getBlood(1), or getBlood(3) if a blood frame was seen before.
            if (isbloodsuccessMacs.contains(bleDevice.getMac()) || !iscangetbloodMacs.contains(bleDevice.getMac()) || iscangetbloodcountMap.get(bleDevice.getMac()) == null || iscangetbloodcountMap.get(bleDevice.getMac()) < 1) {
                if (isneedclosebloodMacs.contains(bleDevice.getMac())) {
                    hexs.add(BleCommandUtil.closeBlood());
                    isneedclosebloodMacs.remove(bleDevice.getMac());
                    iscangetbloodMacs.remove(bleDevice.getMac());
                    isbloodopenedMacs.remove(bleDevice.getMac());
                }
                if (iscangetbloodMacs.contains(bleDevice.getMac())) {
                    // Counts only while the gate is open, so a shut gate leaves the count where it
                    // was.
                    iscangetbloodcountMap.put(bleDevice.getMac(), (iscangetbloodcountMap.get(bleDevice.getMac()) == null ? 0 : iscangetbloodcountMap.get(bleDevice.getMac())) + 1);
                }
            } else {
                if (isbloodopenedMacs.contains(bleDevice.getMac())) {
                    hexs.add(BleCommandUtil.getBlood(3));
                } else {
                    hexs.add(BleCommandUtil.getBlood(1));
                }
                // A fresh blood request cancels any close still pending for the address.
                isneedclosebloodMacs.remove(bleDevice.getMac());
            }
            hexs.add(OLCmd);
            hexs.add(stepCmd);
            // ADC commands alternate with the ADC frames. After a "c0 a5 01" frame the address is
            // in isADCOpenMacs and the chain reads values with getADC. A "c0 a5 00" reading
            // removes it, so the next chain sends openADC again.
            if (isADCOpenMacs.contains(bleDevice.getMac())) {
                hexs.add(BleCommandUtil.getADC());
            } else {
                hexs.add(BleCommandUtil.openADC());
            }
            // Battery is re-read while it is not yet confirmed or when the counter passes 120.
            // Otherwise the round is only counted.
            if ((batterycountMap.get(bleDevice.getMac()) != null && batterycountMap.get(bleDevice.getMac()) > 120) || !isbatterysuccessMacs.contains(bleDevice.getMac())) {
                batterycountMap.put(bleDevice.getMac(), 0);
                hexs.add(BatteryCountCmd);
            } else {
                batterycountMap.put(bleDevice.getMac(), (batterycountMap.get(bleDevice.getMac()) == null ? 0 : batterycountMap.get(bleDevice.getMac())) + 1);
            }

            // Returns before get(0) on an empty chain. For this family posture and step are always
            // added, so the chain has at least two commands.
            if (hexs.size() == 0) return;

            // 初始化cmd
            cmdcurrentMap.put(bleDevice.getMac(), 0);
            // The chain and index 0 are stored before the first write, so the write-success
            // handler finds them when the result arrives.
            hexsMap.put(bleDevice.getMac(), hexs);
            //写入第一条命令
            writeCMD(bleDevice, hexsMap.get(bleDevice.getMac()).get(0));
        }

        // This family is polled only when the battery is due: the info command and the battery
        // request go together, otherwise the chain stays empty.
        if ((bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.zhendongwenxiong_name)))) {
            //获取功能参数
            String braInfoCmd = BleCommandUtil.getBraInfo();
            //获取电量
            String BatteryCountCmd = BleCommandUtil.getBatteryCount();

            List<String> hexs = new ArrayList<>();
            if ((batterycountMap.get(bleDevice.getMac()) != null && batterycountMap.get(bleDevice.getMac()) > 120) || !isbatterysuccessMacs.contains(bleDevice.getMac())) {
                batterycountMap.put(bleDevice.getMac(), 0);
                // The info command comes first; its "c0 b0" answer fills the vibration and heat
                // fields of the row.
                hexs.add(braInfoCmd);
                hexs.add(BatteryCountCmd);
            } else {
                batterycountMap.put(bleDevice.getMac(), (batterycountMap.get(bleDevice.getMac()) == null ? 0 : batterycountMap.get(bleDevice.getMac())) + 1);
            }
            // If the chain is empty, the address goes straight back into isWriteSuccessMacs, so
            // the next round polls the device again.
            if (hexs.size() == 0) {
                isWriteSuccessMacs.add(bleDevice.getMac());
                return;
            }

            // 初始化cmd
            cmdcurrentMap.put(bleDevice.getMac(), 0);
            //写入第一条命令
            hexsMap.put(bleDevice.getMac(), hexs);
            writeCMD(bleDevice, hexsMap.get(bleDevice.getMac()).get(0));
        }
        // Same heart and blood steps as the body-suit family, then step sync and the optional
        // battery request, without posture or ADC. Step sync is always added, so the chain is
        // never empty.
        if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.zhinengwengxiong_name)) || bleDevice.getName().startsWith(getString(R.string.yundongwei_name)) || bleDevice.getName().startsWith(getString(R.string.beibeijia_name))) {
            //步数同步
            String stepCmd = BleCommandUtil.synchroStep();
            //获取电量
            String BatteryCountCmd = BleCommandUtil.getBatteryCount();

            List<String> hexs = new ArrayList<>();
            //心电开关
            if ((heartcountMap.get(bleDevice.getMac()) != null && heartcountMap.get(bleDevice.getMac()) > 120) || !isheartsuccessMacs.contains(bleDevice.getMac())) {
                heartcountMap.put(bleDevice.getMac(), 0);
                if (isheartopenedMacs.contains(bleDevice.getMac())) {
                    hexs.add(BleCommandUtil.getHeartCount(3));
                } else {
                    hexs.add(BleCommandUtil.getHeartCount(1));
                }
                isneedcloseheartMacs.remove(bleDevice.getMac());
            } else {
                if (isneedcloseheartMacs.contains(bleDevice.getMac())) {
                    hexs.add(BleCommandUtil.closeHeartCount());
                    isneedcloseheartMacs.remove(bleDevice.getMac());

                    iscangetbloodMacs.add(bleDevice.getMac());
                    isheartopenedMacs.remove(bleDevice.getMac());
                }
                heartcountMap.put(bleDevice.getMac(), (heartcountMap.get(bleDevice.getMac()) == null ? 0 : heartcountMap.get(bleDevice.getMac())) + 1);
            }
            if (isbloodsuccessMacs.contains(bleDevice.getMac()) || !iscangetbloodMacs.contains(bleDevice.getMac()) || iscangetbloodcountMap.get(bleDevice.getMac()) == null || iscangetbloodcountMap.get(bleDevice.getMac()) < 1) {
                if (isneedclosebloodMacs.contains(bleDevice.getMac())) {
                    hexs.add(BleCommandUtil.closeBlood());
                    isneedclosebloodMacs.remove(bleDevice.getMac());
                    iscangetbloodMacs.remove(bleDevice.getMac());
                    isbloodopenedMacs.remove(bleDevice.getMac());
                }
                if (iscangetbloodMacs.contains(bleDevice.getMac())) {
                    iscangetbloodcountMap.put(bleDevice.getMac(), (iscangetbloodcountMap.get(bleDevice.getMac()) == null ? 0 : iscangetbloodcountMap.get(bleDevice.getMac())) + 1);
                }
            } else {
                if (isbloodopenedMacs.contains(bleDevice.getMac())) {
                    hexs.add(BleCommandUtil.getBlood(3));
                } else {
                    hexs.add(BleCommandUtil.getBlood(1));
                }
                isneedclosebloodMacs.remove(bleDevice.getMac());
            }
            // Step sync is added every round, and its "c0 b1" answer updates the step rows.
            hexs.add(stepCmd);

            if ((batterycountMap.get(bleDevice.getMac()) != null && batterycountMap.get(bleDevice.getMac()) > 120) || !isbatterysuccessMacs.contains(bleDevice.getMac())) {
                batterycountMap.put(bleDevice.getMac(), 0);
                hexs.add(BatteryCountCmd);
            } else {
                batterycountMap.put(bleDevice.getMac(), (batterycountMap.get(bleDevice.getMac()) == null ? 0 : batterycountMap.get(bleDevice.getMac())) + 1);
            }

            if (hexs.size() == 0) return;

            // 初始化cmd
            cmdcurrentMap.put(bleDevice.getMac(), 0);
            hexsMap.put(bleDevice.getMac(), hexs);
            //写入第一条命令
            writeCMD(bleDevice, hexsMap.get(bleDevice.getMac()).get(0));
        }
        // Posture and step sync every round, battery only when due. This family gets no heart,
        // blood or ADC commands.
        if ((bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.beijia_name)))) {
            //姿态指令
            String OLCmd = BleCommandUtil.getOL();
            //步数同步
            String stepCmd = BleCommandUtil.synchroStep();
            //获取电量
            String batteryCmd = BleCommandUtil.getBatteryCount();

            List<String> hexs = new ArrayList<>();

            hexs.add(OLCmd);
            hexs.add(stepCmd);
            if ((batterycountMap.get(bleDevice.getMac()) != null && batterycountMap.get(bleDevice.getMac()) > 120) || !isbatterysuccessMacs.contains(bleDevice.getMac())) {
                batterycountMap.put(bleDevice.getMac(), 0);
                hexs.add(batteryCmd);
            } else {
                batterycountMap.put(bleDevice.getMac(), (batterycountMap.get(bleDevice.getMac()) == null ? 0 : batterycountMap.get(bleDevice.getMac())) + 1);
            }

            if (hexs.size() == 0) return;

            // 初始化cmd
            cmdcurrentMap.put(bleDevice.getMac(), 0);
            hexsMap.put(bleDevice.getMac(), hexs);
            //写入第一条命令
            writeCMD(bleDevice, hexsMap.get(bleDevice.getMac()).get(0));
        }

        // changku_name and shuku_name devices get only battery requests. Between reads their chain
        // is empty and the handling below applies.
        if (bleDevice.getName() != null && (bleDevice.getName().startsWith(getString(R.string.changku_name)) || bleDevice.getName().startsWith(getString(R.string.shuku_name)))) {
            //获取电量
            String BatteryCountCmd = BleCommandUtil.getBatteryCount();

            List<String> hexs = new ArrayList<>();
            if ((batterycountMap.get(bleDevice.getMac()) != null && batterycountMap.get(bleDevice.getMac()) > 120) || !isbatterysuccessMacs.contains(bleDevice.getMac())) {
                batterycountMap.put(bleDevice.getMac(), 0);
                hexs.add(BatteryCountCmd);
            } else {
                batterycountMap.put(bleDevice.getMac(), (batterycountMap.get(bleDevice.getMac()) == null ? 0 : batterycountMap.get(bleDevice.getMac())) + 1);
            }
            // Same as above: an empty chain puts the address back into isWriteSuccessMacs.
            if (hexs.size() == 0) {
                isWriteSuccessMacs.add(bleDevice.getMac());
                return;
            }

            // 初始化cmd
            cmdcurrentMap.put(bleDevice.getMac(), 0);
            //写入第一条命令
            hexsMap.put(bleDevice.getMac(), hexs);
            writeCMD(bleDevice, hexsMap.get(bleDevice.getMac()).get(0));
        }

        // Battery when due, then an ADC read or open, which keeps the chain from being empty.
        if ((bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yaofeng_name)))) {
            String batteryCmd = BleCommandUtil.getBatteryCount();

            List<String> hexs = new ArrayList<>();

            if ((batterycountMap.get(bleDevice.getMac()) != null && batterycountMap.get(bleDevice.getMac()) > 120) || !isbatterysuccessMacs.contains(bleDevice.getMac())) {
                batterycountMap.put(bleDevice.getMac(), 0);
                hexs.add(batteryCmd);
            } else {
                batterycountMap.put(bleDevice.getMac(), (batterycountMap.get(bleDevice.getMac()) == null ? 0 : batterycountMap.get(bleDevice.getMac())) + 1);
            }

            if (isADCOpenMacs.contains(bleDevice.getMac())) {
                hexs.add(BleCommandUtil.getADC());
            } else {
                hexs.add(BleCommandUtil.openADC());
            }

            if (hexs.size() == 0) return;

            // 初始化cmd
            cmdcurrentMap.put(bleDevice.getMac(), 0);
            hexsMap.put(bleDevice.getMac(), hexs);
            writeCMD(bleDevice, hexsMap.get(bleDevice.getMac()).get(0));
        }

        // Battery only. Between reads the chain is empty and the address goes straight back into
        // isWriteSuccessMacs.
        if ((bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yaodai_name)))) {
            //获取电量
            String BatteryCountCmd = BleCommandUtil.getBatteryCount();

            List<String> hexs = new ArrayList<>();
            if ((batterycountMap.get(bleDevice.getMac()) != null && batterycountMap.get(bleDevice.getMac()) > 120) || !isbatterysuccessMacs.contains(bleDevice.getMac())) {
                batterycountMap.put(bleDevice.getMac(), 0);
                hexs.add(BatteryCountCmd);
            } else {
                batterycountMap.put(bleDevice.getMac(), (batterycountMap.get(bleDevice.getMac()) == null ? 0 : batterycountMap.get(bleDevice.getMac())) + 1);
            }
            if (hexs.size() == 0) {
                isWriteSuccessMacs.add(bleDevice.getMac());
                return;
            }

            // 初始化cmd
            cmdcurrentMap.put(bleDevice.getMac(), 0);
            //写入第一条命令
            hexsMap.put(bleDevice.getMac(), hexs);
            writeCMD(bleDevice, hexsMap.get(bleDevice.getMac()).get(0));
        }
    }

    /**
     * Handshake chain written after a fresh connection. One list serves every device and is
     * replaced on each initConnectCmd, while the write position is kept per address in
     * connectcmdcurrentMap.
     */
    private List<String> connectHexs = new ArrayList<>();
    private final Map<String, Integer> connectcmdcurrentMap = new HashMap<>();

    /**
     * 初始化连接蓝牙写入
     */
    private void initConnectCmd(BleDevice bleDevice) {
        //握手指令
        String handsHakeCmd = BleCommandUtil.getHandsHake(40, 100, 107, 0, bleDevice.getMac());
        //对时指令
        String dateCmd = BleCommandUtil.setDate(System.currentTimeMillis() / 1000);
        //设置测量间隔
        String durationCmd = BleCommandUtil.setDuration(30 * 6);
        //获取步数历史数据
        String stepHistoryCmd = BleCommandUtil.getStepHistoryData();

        // Four commands: the handshake with the device address, the clock set to current epoch
        // seconds, setDuration(30 * 6), which passes 180, and the step-history request. The first
        // is written here, and dealConnectWrite writes the rest as each write succeeds.
        connectHexs = new ArrayList<>();
        connectHexs.add(handsHakeCmd);
        connectHexs.add(dateCmd);
        connectHexs.add(durationCmd);

        connectHexs.add(stepHistoryCmd);

        // Index 0 is recorded before the write, so the first success moves on to index 1.
        connectcmdcurrentMap.put(bleDevice.getMac(), 0);
        //写第一条
        writeCMD(bleDevice, connectHexs.get(0));
    }

    /**
     * 蓝牙写入指令
     */
    private void writeCMD(BleDevice bleDevice, String hex) {
        // A null or no longer connected device gets no write. Otherwise the service writes the hex
        // text through mService.
        if (bleDevice == null || !AppApplication.getInstance().isBleConnect(bleDevice)) return;

        mService.writeCMD(bleDevice, hex);
    }

    /**
     * 接收EventBus数据
     */
    @Subscribe
    public void onEventMainThread(BaseEvent baseEvent) {
        // 数据类型
        String type = baseEvent.getType();

        //断开连接广播
        if (type.equals("EVENT_DISCONNECTED")) {
            // Disconnect is handled even while hidden. With Bluetooth still on, only the lost
            // address loses its heart, notify, write-done and battery flags. With Bluetooth off,
            // those five lists are cleared for all devices. MyRunnable then skips the address
            // until a new notify success, and its heart and battery requests go out again once
            // polling resumes.
            if (BleManager.getInstance().isBlueEnable()) {
                BleDevice bleDevice = (BleDevice) baseEvent.getObject();

                isheartopenedMacs.remove(bleDevice.getMac());
                isheartsuccessMacs.remove(bleDevice.getMac());
                isnotifyMacs.remove(bleDevice.getMac());
                isWriteSuccessMacs.remove(bleDevice.getMac());
                isbatterysuccessMacs.remove(bleDevice.getMac());
            } else {
                isheartopenedMacs.clear();
                isheartsuccessMacs.clear();
                isnotifyMacs.clear();
                isWriteSuccessMacs.clear();
                isbatterysuccessMacs.clear();
            }
            // The row list is rebuilt only when visible; the flag changes above apply either way.
            if (isVisible()) {
                changeListData();
            }
        }
        // 不可见时
        if (!isVisible()) {
            // With a bare @Subscribe, EventBus delivers on the posting thread. Every event after
            // the disconnect case is dropped while the fragment is not visible, so handshakes,
            // polls and write chains move forward only while it is shown.
            return;
        }

        // 连接
        if (type.equals("EVENT_CONNECTSUCCESS")) {
            BleDevice bleDevice = (BleDevice) baseEvent.getObject();
            // The address joins the handshake path. Its notify, responses and write results go to
            // the connect handlers until the handshake ends.
            isAutoConnectedMacs.add(bleDevice.getMac());
            changeListData();
            //初始化通知
            initBleNotify(bleDevice);
            //绑定设备
            bindDevice(bleDevice);
        }

        // 通知
        if (type.equals("EVENT_NOTIFYSUCCESS")) {
            // When notifications are ready, a device in the handshake path starts initConnectCmd.
            // Any other device is marked ready for a chain and gets its poll runnable.
            BleDevice bleDevice = (BleDevice) baseEvent.getObject();
            isnotifyMacs.add(bleDevice.getMac());
            if (isAutoConnectedMacs.contains(bleDevice.getMac())) {
                initConnectCmd(bleDevice);
            } else {
                isWriteSuccessMacs.add(bleDevice.getMac());
                // 初始化Runnable
                initRunnable(bleDevice);
            }
        }

        if (type.equals("EVENT_NOTIFYFAIL")) {
        }

        // 通知返回
        if (type.equals("EVENT_NOTIFYRESULT")) {
            // The object is a map with "device" and "response", where response is hex text matched
            // by prefix. Handshake devices go only to connectCharacteristicChanged.
            if (baseEvent.getObject() == null) return;
            Map<String, Object> map = (Map) baseEvent.getObject();
            BleDevice bleDevice = (BleDevice) map.get("device");
            String response = (String) map.get("response");

            if (isAutoConnectedMacs.contains(bleDevice.getMac())) {
                connectCharacteristicChanged(bleDevice, response);
                return;
            }

            //心电返回
            if (response.startsWith("c0 a2")) {
                // Any heart frame marks heart as opened. A positive rate from getHeartCountResullt
                // updates the row, marks success with a pending close, uploads, stores the value
                // and may notify.
                isheartopenedMacs.add(bleDevice.getMac());
                int heartcount = BleCommandUtil.getHeartCountResullt(response);
                if (heartcount > 0) {
                    int position = getPositionForMac(bleDevice.getMac());
                    HomeDeviceBean bean = adapter.getItem(position);
                    bean.setHeartRate("" + heartcount);
                    adapter.setData(position, bean);

                    isheartsuccessMacs.add(bleDevice.getMac());
                    isneedcloseheartMacs.add(bleDevice.getMac());

                    //上传数据
                    long time = System.currentTimeMillis();
                    Map<String, String> upmap = new HashMap<>();
                    upmap.put("heartrate", "" + heartcount);
                    upmap.put("heartrateStartTime", DateUtils.timeToString(time, "yyyy-MM-dd HH:mm:ss"));
                    // The upload reports the interval since lastTime: lastTime as the start text
                    // and the length in whole seconds. Example: lastTime 10:00:00 and now 10:01:30
                    // send "10:00:00" with "90", and lastTime then moves to now.
                    upData(DateUtils.timeToString(lastTime, "yyyy-MM-dd HH:mm:ss"), "" + (time - lastTime) / 1000, upmap);
                    //更新时间
                    lastTime = time;

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    //存储数据库
                    HeartBean heartBean = new HeartBean();
                    heartBean.setYear(year);
                    heartBean.setMonth(month);
                    heartBean.setWeek(week);
                    heartBean.setDay(day);
                    heartBean.setHour(hour);
                    heartBean.setHeart(heartcount);
                    // X is (time - getZeroTime(time)) in whole minutes. A gap of 30,600,000 ms
                    // gives 510.
                    heartBean.setX((int) ((time - DateUtils.getZeroTime(time)) / 60000));
                    heartBean.setTime(time);
                    heartBean.setUser(user);
                    DaoManager.getInstance().getDaoSession().getHeartBeanDao().insert(heartBean);

                    // Rates below 60 or above 100 raise a heart notification when that notice
                    // setting is on; 60 to 100 stays silent.
                    if (heartcount < 60 || heartcount > 100) {
                        if (heartcount < 60) {
                            heartNotification("心率偏低");
                        } else {
                            heartNotification("心率过高");
                        }
                    }
                } else {
                    // A -11 result counts as success with a pending close and restarts the
                    // interval clock without storing anything. Any other non-positive result
                    // clears both flags, so the next round sends the heart request again.
                    if (heartcount == -11) {
                        //记录时间
                        lastTime = System.currentTimeMillis();

                        isheartsuccessMacs.add(bleDevice.getMac());
                        isneedcloseheartMacs.add(bleDevice.getMac());
                    } else {
                        isheartsuccessMacs.remove(bleDevice.getMac());
                        isneedcloseheartMacs.remove(bleDevice.getMac());
                    }
                }
            } else if (response.startsWith("c0 a9")) {
                // Blood frames follow the heart pattern. A positive systolic value sets the row
                // text "sbp/dbp" with its status, marks both heart and blood success with pending
                // closes, uploads and stores the value; the status check may notify.
                isbloodopenedMacs.add(bleDevice.getMac());
                Map<String, Integer> valueMap = BleCommandUtil.getBloodResult(response);
                if (valueMap.get("sbp") > 0) {
                    // Example: sbp 128 and dbp 82 give "128/82", and dealUnusual returns "无异常".
                    String bloodStr = valueMap.get("sbp") + "/" + valueMap.get("dbp");
                    String statusStr = dealUnusual(valueMap.get("sbp"), valueMap.get("dbp"));
                    int position = getPositionForMac(bleDevice.getMac());
                    HomeDeviceBean bean = adapter.getItem(position);
                    bean.setBlood(bloodStr);
                    bean.setBloodStatus(statusStr);
                    adapter.setData(position, bean);

                    isheartsuccessMacs.add(bleDevice.getMac());
                    isneedcloseheartMacs.add(bleDevice.getMac());
                    isbloodsuccessMacs.add(bleDevice.getMac());
                    isneedclosebloodMacs.add(bleDevice.getMac());

                    //上传数据
                    long time = System.currentTimeMillis();
                    Map<String, String> upmap = new HashMap<>();
                    upmap.put("highValue", "" + valueMap.get("sbp"));
                    upmap.put("lowValue", "" + valueMap.get("dbp"));
                    upmap.put("bloodpressureStartTime", DateUtils.timeToString(time, "yyyy-MM-dd HH:mm:ss"));
                    upData(DateUtils.timeToString(lastTime, "yyyy-MM-dd HH:mm:ss"), "" + (time - lastTime) / 1000, upmap);
                    //更新时间
                    lastTime = time;

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    //存储数据库
                    BloodBean bloodBean = new BloodBean();
                    bloodBean.setYear(year);
                    bloodBean.setMonth(month);
                    bloodBean.setWeek(week);
                    bloodBean.setDay(day);
                    bloodBean.setHour(hour);
                    bloodBean.setShou(valueMap.get("sbp"));
                    bloodBean.setShu(valueMap.get("dbp"));
                    // Same minute offset as heart rows, counted from getZeroTime of the reading
                    // time.
                    bloodBean.setX((int) ((time - DateUtils.getZeroTime(time)) / 60000));
                    bloodBean.setTime(time);
                    bloodBean.setUser(user);
                    DaoManager.getInstance().getDaoSession().getBloodBeanDao().insert(bloodBean);
                } else {
                    // -11 marks blood success with a pending close and restarts the clock. Other
                    // non-positive values clear both blood flags, so the blood request can go out
                    // again.
                    if (valueMap.get("sbp") == -11) {
                        //记录时间
                        lastTime = System.currentTimeMillis();
                        isbloodsuccessMacs.add(bleDevice.getMac());
                        isneedclosebloodMacs.add(bleDevice.getMac());
                    } else {
                        isbloodsuccessMacs.remove(bleDevice.getMac());
                        isneedclosebloodMacs.remove(bleDevice.getMac());
                    }
                }
            } else if (response.startsWith("c0 a8")) {
                // Roll, pitch and yaw are cut to whole degrees. liantishushenyi_name and
                // beijia_name devices use the ±10 rules of dealBeijiaOL; other devices use the ±8
                // rules of dealOL.
                Map<String, Double> xuan = BleCommandUtil.getOLResult(response, bleDevice.getName());
                int roll = (int) (0 + xuan.get("roll"));
                int pitch = (int) (0 + xuan.get("pitch"));
                //暂时没用上
                int yaw = (int) (0 + xuan.get("yaw"));

                if (bleDevice.getName().startsWith(AppApplication.getInstance().getString(R.string.liantishushenyi_name)) || bleDevice.getName().startsWith(AppApplication.getInstance().getString(R.string.beijia_name))) {
                    dealBeijiaOL(bleDevice, roll, pitch);
                } else {
                    dealOL(bleDevice, roll, pitch);
                }
            } else if (response.startsWith("c0 b1")) {
                Map<String, Long> synchrostep = BleCommandUtil.synchroStepResult(response);
                // start arrives in seconds and is turned into milliseconds. A step count of 0 ends
                // the handling here with nothing saved.
                long start = synchrostep.get("start") * 1000;
                long step = synchrostep.get("step");

                if (step == 0) return;

                if (step > 0) {
                    Map<String, String> upMap = new HashMap<>();
                    upMap.put("step", "" + step);
                    // Exercise is step × 1.3 cut to an int: 1000 steps give 1300. All three
                    // exercise times are the record's start.
                    upMap.put("exercise", "" + (int) (CalculateUtil.mul(step, 1.3)));
                    upMap.put("exerciseStartTime", DateUtils.timeToString(start, "yyyy-MM-dd HH:mm:ss"));
                    upMap.put("exerciseEndTime", DateUtils.timeToString(start, "yyyy-MM-dd HH:mm:ss"));
                    upMap.put("exerciseRecordTime", DateUtils.timeToString(start, "yyyy-MM-dd HH:mm:ss"));
                    // Here the interval runs from lastTime to the record's start, not to now, and
                    // lastTime moves to that start.
                    upData(DateUtils.timeToString(lastTime, "yyyy-MM-dd HH:mm:ss"), "" + (start - lastTime) / 1000, upMap);
                    lastTime = start;
                }

                // After saving, the day total is read again from the database and written into
                // every connected row whose name has one of the six step-showing prefixes, not
                // only this device's row.
                saveStepData(start, step);
                long sum = getDaySumStep();
                if (sum > 0) {
                    List<HomeDeviceBean> list = adapter.getData();
                    for (int i = 0; i < list.size(); i++) {
                        HomeDeviceBean bean = adapter.getItem(i);
                        if (bean.getBleStatus().equals("已连接")) {
                            if (bean.getBleName().startsWith(getString(R.string.shushenyi_name)) ||
                                    bean.getBleName().startsWith(getString(R.string.liantishushenyi_name)) ||
                                    bean.getBleName().startsWith(getString(R.string.zhinengwengxiong_name)) ||
                                    bean.getBleName().startsWith(getString(R.string.yundongwei_name)) ||
                                    bean.getBleName().startsWith(getString(R.string.beibeijia_name)) ||
                                    bean.getBleName().startsWith(getString(R.string.beijia_name))) {
                                bean.setStep(TextFilterUtils.getNumber((int) sum));
                                adapter.setData(i, bean);

                                isheartsuccessMacs.add(bleDevice.getMac());
                                isneedcloseheartMacs.add(bleDevice.getMac());
                            }
                        }
                    }
                }
            } else if (response.startsWith("c0 a4")) {
                // Writes level and status into the device row and marks the battery as read, which
                // starts the wait before the next battery request.
                Map<String, Integer> battery = BleCommandUtil.getBatteryCountResult(response);
                int power_status = battery.get("status");
                int power = battery.get("value");
                int position = getPositionForMac(bleDevice.getMac());
                HomeDeviceBean bean = adapter.getItem(position);
                bean.setPower(power);
                bean.setPowerStatus(power_status);
                adapter.setData(position, bean);

                isheartsuccessMacs.add(bleDevice.getMac());
                isneedcloseheartMacs.add(bleDevice.getMac());
                isbatterysuccessMacs.add(bleDevice.getMac());
            } else if (response.startsWith("c0 a5 00")) {
                // Eight channels AN0 to AN7 go to the header texts and the row, in the order chest
                // left and right, belly front and back, buttocks left and right, leg left and
                // right.
                Map<String, Integer> ans = BleCommandUtil.getADCResult(response, bleDevice.getName());
                chest_left_tv.setText("左胸" + ans.get("AN0"));
                chest_right_tv.setText("右胸" + ans.get("AN1"));
                belly_front_tv.setText("左腹" + ans.get("AN2"));
                belly_back_tv.setText("右腹" + ans.get("AN3"));
                pygal_left_tv.setText("左臀" + ans.get("AN4"));
                pygal_right_tv.setText("右臀" + ans.get("AN5"));
                leg_left_tv.setText("左腿" + ans.get("AN6"));
                leg_right_tv.setText("右腿" + ans.get("AN7"));
                // Removing the address makes the next chain send openADC again instead of getADC.
                isADCOpenMacs.remove(bleDevice.getMac());
                int position = getPositionForMac(bleDevice.getMac());
                HomeDeviceBean bean = adapter.getItem(position);
                bean.setChestLeft(ans.get("AN0"));
                bean.setChestRight(ans.get("AN1"));
                bean.setBellyFront(ans.get("AN2"));
                bean.setBellyBack(ans.get("AN3"));
                bean.setButtocksLeft(ans.get("AN4"));
                bean.setButtocksRight(ans.get("AN5"));
                bean.setLegLeft(ans.get("AN6"));
                bean.setLegRight(ans.get("AN7"));
                adapter.setData(position, bean);

                isheartsuccessMacs.add(bleDevice.getMac());
                isneedcloseheartMacs.add(bleDevice.getMac());

                // Only a reading with some non-zero channel is uploaded and stored. An all-zero
                // reading only restarts the interval clock.
                if ((ans.get("AN0") != 0 || ans.get("AN1") != 0 || ans.get("AN2") != 0 || ans.get("AN3") != 0 || ans.get("AN4") != 0 || ans.get("AN5") != 0 || ans.get("AN6") != 0 || ans.get("AN7") != 0)) {
                    //上传数据
                    long time = System.currentTimeMillis();
                    Map<String, String> upmap = new HashMap<>();
                    upmap.put("chestLeft", "" + ans.get("AN0"));
                    upmap.put("chestRight", "" + ans.get("AN1"));
                    upmap.put("bellyFront", "" + ans.get("AN2"));
                    upmap.put("bellyBack", "" + ans.get("AN3"));
                    upmap.put("buttocksLeft", "" + ans.get("AN4"));
                    upmap.put("buttocksRight", "" + ans.get("AN5"));
                    upmap.put("legLeft", "" + ans.get("AN6"));
                    upmap.put("legRight", "" + ans.get("AN7"));
                    upmap.put("restrainStartTime", DateUtils.timeToString(time, "yyyy-MM-dd HH:mm:ss"));
                    upData(DateUtils.timeToString(lastTime, "yyyy-MM-dd HH:mm:ss"), "" + (time - lastTime) / 1000, upmap);
                    //更新时间
                    lastTime = time;

                    //存储到数据库
                    PressureBean pressureBean = new PressureBean();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    pressureBean.setYear(year);
                    pressureBean.setMonth(month);
                    pressureBean.setDay(day);
                    pressureBean.setWeek(week);
                    pressureBean.setHour(hour);
                    pressureBean.setAn0(ans.get("AN0"));
                    pressureBean.setAn1(ans.get("AN1"));
                    pressureBean.setAn2(ans.get("AN2"));
                    pressureBean.setAn3(ans.get("AN3"));
                    pressureBean.setAn4(ans.get("AN4"));
                    pressureBean.setAn5(ans.get("AN5"));
                    pressureBean.setAn6(ans.get("AN6"));
                    pressureBean.setAn7(ans.get("AN7"));
                    pressureBean.setX((int) ((System.currentTimeMillis() - DateUtils.getZeroTime(System.currentTimeMillis())) / 60000));
                    pressureBean.setTime(System.currentTimeMillis());
                    pressureBean.setUser(user);
                    DaoManager.getInstance().getDaoSession().getPressureBeanDao().insert(pressureBean);

                    // Any channel above 80 raises the pressure notification when that setting is
                    // on; a value of exactly 80 does not.
                    if ((ans.get("AN0") > 80 || ans.get("AN1") > 80 || ans.get("AN2") > 80 || ans.get("AN3") > 80 || ans.get("AN4") > 80 || ans.get("AN5") > 80 || ans.get("AN6") > 80 || ans.get("AN7") > 80)) {
                        pressureNotification("塑身衣压力过大");
                    }
                } else {
                    //记录时间
                    lastTime = System.currentTimeMillis();
                }
            } else if (response.startsWith("c0 a5 01")) {
                // Marks ADC as open, so the next chain reads values with getADC.
                isADCOpenMacs.add(bleDevice.getMac());
            } else if (response.startsWith("c0 b0")) {
                // Vibration and heat are on when their value is 1, levels are copied as they come,
                // and the mode text is cleared.
                Map<String, Integer> brainfo = BleCommandUtil.getBraInfoResult(response);
                int position = getPositionForMac(bleDevice.getMac());
                HomeDeviceBean bean = adapter.getItem(position);
                bean.setVibrateOpen(brainfo.get("vibrateopen") == 1);
                bean.setVibrateLevel(brainfo.get("vibratelevel"));
                bean.setHeatOpen(brainfo.get("heatopen") == 1);
                bean.setHeatLevel(brainfo.get("heatlevel"));
                bean.setVibrateMode("");
                adapter.setData(position, bean);

                isheartsuccessMacs.add(bleDevice.getMac());
                isneedcloseheartMacs.add(bleDevice.getMac());
            }
        }
        // Handshake writes go to dealConnectWrite. Otherwise the per-address index moves one step:
        // inside the chain the next command is written, and past its end the address returns to
        // isWriteSuccessMacs for the next poll. Example: a 3-command chain writes index 0 in
        // initCmd, indices 1 and 2 on the first two successes, and the third success ends it.
        if (type.equals("EVENT_WRITESUCCESS")) {
            if (baseEvent.getObject() == null) return;
            Map<String, Object> map = (Map) baseEvent.getObject();
            BleDevice bleDevice = (BleDevice) map.get("device");
            String write = (String) map.get("write");

            if (isAutoConnectedMacs.contains(bleDevice.getMac())) {
                dealConnectWrite(bleDevice, write);
                return;
            }

            List<String> hexs = hexsMap.get(bleDevice.getMac());
            // A device with no stored chain, or an empty one, ignores the success.
            if (hexs == null || hexs.size() == 0) return;

            int current = (cmdcurrentMap.get(bleDevice.getMac()) == null ? 0 : cmdcurrentMap.get(bleDevice.getMac())) + 1;
            cmdcurrentMap.put(bleDevice.getMac(), current);
            if (current < hexs.size()) {
                writeCMD(bleDevice, hexs.get(current));
            } else {
                isWriteSuccessMacs.add(bleDevice.getMac());
            }
        }
        if (type.equals("EVENT_WRITEFAIL")) {
        }
    }

    /**
     * 连接蓝牙写入返回
     */
    private void dealConnectWrite(BleDevice bleDevice, String write) {
        // Acts on the text of each successful handshake write, matching prefixes in upper or lower
        // case. "C0B40006" asks for the other history. "C0B60006" ends the handshake and moves the
        // device to normal polling. Any other write advances connectHexs by one until its end;
        // after the fourth command the index reaches 4 and nothing more is written from that list.
        if (write.startsWith("C0B40006") || write.startsWith("c0b40006")) {
            getOtherHistory(bleDevice);
        } else {
            if (write.startsWith("C0B60006") || write.startsWith("c0b60006")) {
                isAutoConnectedMacs.remove(bleDevice.getMac());
                isWriteSuccessMacs.add(bleDevice.getMac());

                //初始化Runnable
                initRunnable(bleDevice);
            } else {
                // A missing index counts as 0, so the first success writes index 1.
                int current = (connectcmdcurrentMap.get(bleDevice.getMac()) == null ? 0 : connectcmdcurrentMap.get(bleDevice.getMac())) + 1;
                connectcmdcurrentMap.put(bleDevice.getMac(), current);
                if (current < connectHexs.size()) {
                    writeCMD(bleDevice, connectHexs.get(current));
                }
            }
        }
    }

    /**
     * Requests the non-step history. It runs when the step history reports no records, or after a
     * write starting with "C0B40006".
     */
    private void getOtherHistory(BleDevice bleDevice) {
        String cmd = BleCommandUtil.getOtherHistory();
        writeCMD(bleDevice, cmd);
    }

    /**
     * Per-address expected record counts and unfinished frame text, for the step history (dataStep
     * maps) and the other history (dataOther maps) read during the handshake.
     */
    private final Map<String, Integer> dataStepSumMap = new HashMap<>();
    private final Map<String, String> dataStepStrMap = new HashMap<>();

    private final Map<String, Integer> dataOtherSumMap = new HashMap<>();
    private final Map<String, String> dataOtherStrMap = new HashMap<>();

    /**
     * Reads both histories during the handshake. Count frames store how many records to expect;
     * data frames are joined until that many records have arrived, then parsed, stored, uploaded
     * and acknowledged with a success write. A count of 0 skips a stage: no step records moves on
     * to other history, and no other records ends the handshake and starts polling.
     */
    private void connectCharacteristicChanged(BleDevice bleDevice, String data) {
        if (data.startsWith("c0 ac")) {
            int dataSum = BleCommandUtil.getStepDataSum(data);
            dataStepSumMap.put(bleDevice.getMac(), dataSum);
            if (dataSum == 0) {
                getOtherHistory(bleDevice);
            }
        }

        if (data.startsWith("c0 b4")) {
            int dataSum = BleCommandUtil.getStepDataSum(data);
            // A positive "c0 b4" count that differs from the one stored from "c0 ac" is answered
            // with setStepHistorySuccess(false).
            if (dataSum > 0 && (dataStepSumMap.get(bleDevice.getMac()) == null || dataSum != dataStepSumMap.get(bleDevice.getMac()))) {
                String stepCmd = BleCommandUtil.setStepHistorySuccess(false);
                writeCMD(bleDevice, stepCmd);
            }
        }

        if (data.startsWith("c1 ")) {
            // Drops the first six characters of the frame, which in the space-separated form are
            // "c1 " and the next pair, leaving the record payload.
            String stepPart = data.substring(6);
            String dataStr = (dataStepStrMap.get(bleDevice.getMac()) == null ? "" : dataStepStrMap.get(bleDevice.getMac())) + stepPart;
            // Each step record takes 18 hex digits once spaces are removed, so 54 digits make 3
            // records. Parsing starts when that count equals the expected sum, or at once when no
            // sum was stored.
            int dataNum = dataStr.replace(" ", "").length() / 18;
            if (dataStepSumMap.get(bleDevice.getMac()) == null || dataNum == dataStepSumMap.get(bleDevice.getMac())) {
                List<Map<String, Long>> dataList = BleCommandUtil.getStepDataResult(dataStr);
                List<HealthUpdateBean> data1 = new ArrayList<>();
                // The buffer and expected count are reset before storing and uploading, so the
                // next transfer starts empty.
                dataStepStrMap.put(bleDevice.getMac(), "");
                dataStepSumMap.put(bleDevice.getMac(), 0);
                for (Map<String, Long> map : dataList) {
                    long start = map.get("start") * 1000;
                    HealthUpdateBean bean = new HealthUpdateBean();
                    long step = map.get("step");
                    // Only records with positive steps are uploaded and saved, each with exercise
                    // = steps × 1.3.
                    if (step > 0) {
                        bean.setStep((int) step);
                        bean.setExercise((int) (CalculateUtil.mul(step, 1.3)));
                        bean.setExerciseStartTime(DateUtils.timeToString(start, "yyyy-MM-dd HH:mm:ss"));
                        bean.setExerciseEndTime(DateUtils.timeToString(start, "yyyy-MM-dd HH:mm:ss"));
                        bean.setExerciseRecordTime(DateUtils.timeToString(start, "yyyy-MM-dd HH:mm:ss"));
                        data1.add(bean);

                        saveStepData(start, step);
                    }
                }
                // Sends all step records in one call. upDatas skips the call when no record had
                // steps, but the success acknowledgment is written either way.
                upDatas("", "", data1);
                String stepCmd = BleCommandUtil.setStepHistorySuccess(true);
                writeCMD(bleDevice, stepCmd);
            } else {
                // An unfinished transfer is kept with a trailing space, so the pairs of the next
                // frame stay separated.
                dataStepStrMap.put(bleDevice.getMac(), dataStr + " ");
            }
        }

        if (data.startsWith("c0 b5")) {
            int dataSum = BleCommandUtil.getOtherDataSum(data);
            // The stored count is what the "c2" frames are checked against; 0 ends the handshake
            // right here.
            dataOtherSumMap.put(bleDevice.getMac(), dataSum);
            if (dataSum == 0) {
                isAutoConnectedMacs.remove(bleDevice.getMac());
                isWriteSuccessMacs.add(bleDevice.getMac());

                //初始化Runnable
                initRunnable(bleDevice);
            }
        }

        if (data.startsWith("c0 b6")) {
            int dataSum = BleCommandUtil.getOtherDataSum(data);
            // A positive "c0 b6" count that differs from the stored one is answered with
            // setOtherHistorySuccess(false).
            if (dataSum > 0 && (dataOtherSumMap.get(bleDevice.getMac()) == null || dataSum != dataOtherSumMap.get(bleDevice.getMac()))) {
                String cmd = BleCommandUtil.setOtherHistorySuccess(false);
                writeCMD(bleDevice, cmd);
            }
        }

        if (data.startsWith("c2")) {
            data = data.substring(6);
            String dataStr = (dataOtherStrMap.get(bleDevice.getMac()) == null ? "" : dataOtherStrMap.get(bleDevice.getMac())) + data;
            // Each other-history record takes 42 hex digits once spaces are removed, so 84 digits
            // make 2 records.
            int dataNum = dataStr.replace(" ", "").length() / 42;
            if (dataOtherSumMap.get(bleDevice.getMac()) == null || dataNum == dataOtherSumMap.get(bleDevice.getMac())) {
                List<HealthUpdateBean> data1 = new ArrayList<>();
                List<BleOtherHistoryBean> dataList = BleCommandUtil.getOtherDataResult(dataStr, bleDevice.getName());
                dataOtherStrMap.put(bleDevice.getMac(), "");
                dataOtherSumMap.put(bleDevice.getMac(), 0);
                // timestamps lists the first record time of each day. tnMap holds each day's
                // running total in seconds, in the order the days first appear.
                List<String> timestamps = new ArrayList<>();
                Map<String, Long> tnMap = new LinkedHashMap<>();
                Calendar calendar;

                // lastSaveTime and tNTime are in seconds, the same unit as getStart().
                long lastSaveTime = 0;
                String tempTime = "";
                long tNTime = 0;
                for (BleOtherHistoryBean bean : dataList) {
                    HealthUpdateBean bean1 = new HealthUpdateBean();
                    String start = DateUtils.timeToString(bean.getStart() * 1000, "yyyy-MM-dd HH:mm:ss");

                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(bean.getStart() * 1000);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    // 同一天内累计时长，间隔超过1200秒按600秒计
                    if (!TextUtils.isEmpty(tempTime) && tempTime.equals(DateUtils.timeToString(bean.getStart() * 1000, "yyyy-MM-dd"))) {
                        // Within one day, each record adds the seconds since the previous record.
                        // A gap longer than 1200 s counts as 600 instead. For example, records at
                        // 0, 300 and 2000 s add 300, then 600.
                        tNTime = tNTime + ((bean.getStart() - lastSaveTime <= 1200) ? (bean.getStart() - lastSaveTime) : 600);
                        tnMap.put(tempTime, tNTime);
                    } else {
                        tempTime = DateUtils.timeToString(bean.getStart() * 1000, "yyyy-MM-dd");
                        timestamps.add(start);
                        // The first record of a day starts that day's total at 600 and adds its
                        // time to timestamps. With the rule above, records at 0, 300 and 2000 s in
                        // one day total 600 + 300 + 600 = 1500.
                        tNTime = 600;
                        tnMap.put(tempTime, 600L);
                    }
                    // Blood is kept only when both values are positive, and heart only when
                    // positive; each kept value is stored and set on the upload bean.
                    if (bean.getBloodsbp() > 0 && bean.getBlooddbp() > 0) {
                        bean1.setHighValue(bean.getBloodsbp());
                        bean1.setLowValue(bean.getBlooddbp());
                        bean1.setBloodpressureStartTime(start);

                        //存储数据库
                        BloodBean bloodBean = new BloodBean();
                        bloodBean.setShou(bean.getBloodsbp());
                        bloodBean.setShu(bean.getBlooddbp());
                        bloodBean.setYear(year);
                        bloodBean.setMonth(month);
                        bloodBean.setDay(day);
                        bloodBean.setWeek(week);
                        bloodBean.setHour(hour);
                        bloodBean.setX((int) ((bean.getStart() * 1000 - DateUtils.getZeroTime(bean.getStart() * 1000)) / 60000));
                        bloodBean.setTime(bean.getStart() * 1000);
                        bloodBean.setUser(user);
                        DaoManager.getInstance().getDaoSession().getBloodBeanDao().insert(bloodBean);
                    }
                    if (bean.getHeart() > 0) {
                        bean1.setHeartrate(bean.getHeart());
                        bean1.setHeartrateStartTime(start);

                        //存储数据库
                        HeartBean heartBean = new HeartBean();
                        heartBean.setYear(year);
                        heartBean.setMonth(month);
                        heartBean.setDay(day);
                        heartBean.setWeek(week);
                        heartBean.setHour(hour);
                        heartBean.setHeart(bean.getHeart());
                        heartBean.setX((int) ((bean.getStart() * 1000 - DateUtils.getZeroTime(bean.getStart() * 1000)) / 60000));
                        heartBean.setTime(bean.getStart() * 1000);
                        heartBean.setUser(user);
                        DaoManager.getInstance().getDaoSession().getHeartBeanDao().insert(heartBean);
                    }

                    String bearing;
                    if (bleDevice.getName().startsWith(AppApplication.getInstance().getString(R.string.liantishushenyi_name)) || bleDevice.getName().startsWith(AppApplication.getInstance().getString(R.string.beijia_name))) {
                        // Posture uses the same family split as live frames. A non-empty result
                        // has already been stored by the deal method and is also set on the upload
                        // bean.
                        bearing = dealHistoryBeijiaOL(bean.getStart() * 1000, calendar, (int) bean.getRoll(), (int) bean.getPitch());
                    } else {
                        bearing = dealHistoryOL(bean.getStart() * 1000, calendar, (int) bean.getRoll(), (int) bean.getPitch());
                    }
                    if (!TextUtils.isEmpty(bearing)) {
                        bean1.setBearing(bearing);
                        bean1.setBearingStartTime(start);
                        bean1.setBearingEndTime(start);
                    }

                    // A record with all pressure channels at zero is still uploaded with its other
                    // fields.
                    if (bean.getAn0() == 0 && bean.getAn1() == 0 && bean.getAn2() == 0 && bean.getAn3() == 0 && bean.getAn4() == 0 && bean.getAn5() == 0 && bean.getAn6() == 0 && bean.getAn7() == 0) {
                        // With all pressure channels at zero, nothing goes to the pressure table.
                        data1.add(bean1);
                    } else {
                        bean1.setChestLeft(bean.getAn0());
                        bean1.setChestRight(bean.getAn1());
                        bean1.setBellyFront(bean.getAn2());
                        bean1.setBellyBack(bean.getAn3());
                        bean1.setButtocksLeft(bean.getAn4());
                        bean1.setButtocksRight(bean.getAn5());
                        bean1.setLegLeft(bean.getAn6());
                        bean1.setLegRight(bean.getAn7());
                        bean1.setRestrainStartTime(start);
                        data1.add(bean1);

                        //存储数据库
                        PressureBean pressureBean = new PressureBean();
                        pressureBean.setYear(year);
                        pressureBean.setMonth(month);
                        pressureBean.setDay(day);
                        pressureBean.setWeek(week);
                        pressureBean.setHour(hour);
                        pressureBean.setAn0(bean.getAn0());
                        pressureBean.setAn1(bean.getAn1());
                        pressureBean.setAn2(bean.getAn2());
                        pressureBean.setAn3(bean.getAn3());
                        pressureBean.setAn4(bean.getAn4());
                        pressureBean.setAn5(bean.getAn5());
                        pressureBean.setAn6(bean.getAn6());
                        pressureBean.setAn7(bean.getAn7());
                        pressureBean.setX((int) ((bean.getStart() * 1000 - DateUtils.getZeroTime(bean.getStart() * 1000)) / 60000));
                        pressureBean.setTime(bean.getStart() * 1000);
                        pressureBean.setUser(user);
                        DaoManager.getInstance().getDaoSession().getPressureBeanDao().insert(pressureBean);
                    }
                    // Set after each record, so the next record's gap is measured from this one.
                    lastSaveTime = bean.getStart();
                }
                // The upload sends the day-start timestamps as JSON and the per-day totals as a
                // list string. tnMap keeps its days in insertion order, so the totals line up with
                // the timestamps.
                upDatas(new Gson().toJson(timestamps), tnMap.values().toString(), data1);
                // Acknowledges the other history after storing and uploading, whether or not any
                // record was kept.
                String cmd = BleCommandUtil.setOtherHistorySuccess(true);
                writeCMD(bleDevice, cmd);
            } else {
                dataOtherStrMap.put(bleDevice.getMac(), dataStr + " ");
            }
        }
    }

    /**
     * Stores one StepBean with the calendar fields of its start time in milliseconds and that time
     * as text; zero steps are skipped. insertOrReplace replaces a row with the same key instead of
     * adding a second one.
     */
    private void saveStepData(long start, long step) {
        if (step == 0) {
            return;
        }
        StepBean bean = new StepBean();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        bean.setYear(year);
        bean.setMonth(month);
        bean.setWeek(week);
        bean.setDay(day);
        bean.setHour(hour);
        bean.setStep(step);
        bean.setTime(start + "");
        bean.setUser(user);
        DaoManager.getInstance().getDaoSession().getStepBeanDao().insertOrReplace(bean);
    }

    /**
     * Takes the newest heart row for the user by highest Id, not by time. It returns "--" when
     * there is none or its rate is 0.
     */
    private String getlastHeart() {
        String heartrate = "--";

        List<HeartBean> heartBeanList = DaoManager.getInstance().getDaoSession().getHeartBeanDao().queryBuilder()
                .where(HeartBeanDao.Properties.User.eq(user)).orderDesc(HeartBeanDao.Properties.Id).limit(1).list();
        if (heartBeanList != null && heartBeanList.size() != 0) {
            if (heartBeanList.get(0).getHeart() != 0) {
                heartrate = "" + heartBeanList.get(0).getHeart();
            }
        }
        return heartrate;
    }

    /**
     * Returns the text "sbp/dbp" and a status from the newest blood row by Id, or "--/--" with
     * "无异常" when there is none. The status comes from dealUnusual, so an out-of-range stored value
     * can post a notification here too.
     */
    private String[] getlastBlood() {
        String blood[] = new String[2];

        List<BloodBean> bloodBeanList = DaoManager.getInstance().getDaoSession().getBloodBeanDao().queryBuilder()
                .where(BloodBeanDao.Properties.User.eq(user)).orderDesc(BloodBeanDao.Properties.Id).limit(1).list();
        if (bloodBeanList != null && bloodBeanList.size() != 0) {
            blood[0] = bloodBeanList.get(0).getShou() + "/" + bloodBeanList.get(0).getShu();
            blood[1] = dealUnusual(bloodBeanList.get(0).getShou(), bloodBeanList.get(0).getShu());
        } else {
            blood[0] = "--/--";
            blood[1] = "无异常";
        }
        return blood;
    }

    /**
     * Fat value of the newest weight row by Id, as text, or "--" when none exists.
     */
    private String getlastWeight() {
        String weight = "--";

        List<WeightBean> weightBeanList = DaoManager.getInstance().getDaoSession().getWeightBeanDao().queryBuilder()
                .where(WeightBeanDao.Properties.User.eq(user)).orderDesc(WeightBeanDao.Properties.Id).limit(1).list();
        if (weightBeanList != null && weightBeanList.size() != 0) {
            weight = "" + weightBeanList.get(0).getFat();
        }
        return weight;
    }

    /**
     * Newest belt row by Id, or a new empty BeltBean, so callers never receive null.
     */
    private BeltBean getlastBelt() {
        List<BeltBean> beltBeanList = DaoManager.getInstance().getDaoSession().getBeltBeanDao().queryBuilder()
                .where(BeltBeanDao.Properties.User.eq(user)).orderDesc(BeltBeanDao.Properties.Id).limit(1).list();
        if (beltBeanList != null && beltBeanList.size() != 0) {
            return beltBeanList.get(0);
        } else {
            return new BeltBean();
        }
    }

    /**
     * Sums today's STEP values for the user with raw SQL, using the year, month and day of the
     * current local time. GROUP BY DAY gives at most one row, so the loop ends holding that sum.
     * No row, or a null cursor, gives 0.
     */
    private long getDaySumStep() {
        long sum = 0;
        Calendar calendar = Calendar.getInstance();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT SUM(STEP) AS STEP FROM STEP_BEAN ");
        sql.append("WHERE ").append("YEAR = ").append(calendar.get(Calendar.YEAR)).append(" ");
        sql.append("AND ").append("MONTH = ").append((calendar.get(Calendar.MONTH) + 1)).append(" ");
        sql.append("AND ").append("DAY = ").append(calendar.get(Calendar.DAY_OF_MONTH)).append(" ");
        sql.append("AND USER = ").append(user).append(" ");
        sql.append("GROUP BY DAY ");
        sql.append("ORDER BY DAY");

        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(
                sql.toString(),
                null);
        // The cursor is closed on both paths once the value has been read.
        if (cursor == null || !cursor.moveToFirst()) {
            sum = 0;
            if (cursor != null) {
                cursor.close();
            }
        } else {
            do {
                sum = cursor.getLong(cursor.getColumnIndex("STEP"));
            }
            while (cursor.moveToNext());
            cursor.close();
        }
        return sum;
    }

    /**
     * Classifies a stored reading by its offset from the calibration, or from 0 when calibration
     * is off. The upright band is ±8 degrees, roll counts up to ±180 and pitch up to ±90. Example
     * with calibration off: roll 20 and pitch 3 give left and upright, "向左倾斜". Roll 200 fits no
     * band, so nothing is stored and "" is returned.
     */
    private String dealHistoryOL(long t, Calendar c, int roll, int pitch) {
        int pitchNow = 0;
        int rollNow = 0;
        if (ischecked) {
            rollNow = zhiroll;
            pitchNow = zhipitch;
        }

        String rollStatus = "异常";//左右
        String pitchStatus = "异常";//前后
        if (roll > rollNow + 8 && roll <= rollNow + 180) {
            rollStatus = "左";
        } else if (roll < rollNow - 8 && roll >= rollNow - 180) {
            rollStatus = "右";
        } else if (roll >= rollNow - 8 && roll <= rollNow + 8) {
            rollStatus = "直";
        }
        // Pitch above the band is "前" and below is "后"; past ±90 from the reference it stays "异常",
        // and no status applies.
        if (pitch > pitchNow + 8 && pitch <= pitchNow + 90) {
            pitchStatus = "前";
        } else if (pitch < pitchNow - 8 && pitch >= pitchNow - 90) {
            pitchStatus = "后";
        } else if (pitch >= pitchNow - 8 && pitch <= pitchNow + 8) {
            pitchStatus = "直";
        }

        String status = "";
        if (rollStatus.equals("直") && pitchStatus.equals("直")) {
            status = "直立";
        } else if (rollStatus.equals("左") && pitchStatus.equals("直")) {
            status = "向左倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("直")) {
            status = "向右倾斜";
        } else if (rollStatus.equals("直") && pitchStatus.equals("前")) {
            status = "俯身";
        } else if (rollStatus.equals("直") && pitchStatus.equals("后")) {
            status = "仰身";
        } else if (rollStatus.equals("左") && pitchStatus.equals("前")) {
            status = "左前倾斜";
        } else if (rollStatus.equals("左") && pitchStatus.equals("后")) {
            status = "左后倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("前")) {
            status = "右前倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("后")) {
            status = "右后倾斜";
        }
        // Any "异常" side leaves status empty, and the reading is dropped without a database row.
        if (TextUtils.isEmpty(status)) return "";

        //直立显示为正常
        if (status.startsWith("直立")) {
            // Upright is stored and returned as "正常". The PostureBean carries the record's own
            // time, not the current time.
            status = "正常";
        }

        //存储数据库
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int week = c.get(Calendar.DAY_OF_WEEK);
        int hour = c.get(Calendar.HOUR_OF_DAY);

        PostureBean postureBean = new PostureBean();
        postureBean.setDesc(status);
        postureBean.setTime(t);
        postureBean.setYear(year);
        postureBean.setMonth(month);
        postureBean.setDay(day);
        postureBean.setWeek(week);
        postureBean.setHour(hour);
        postureBean.setUser(user);
        DaoManager.getInstance().getDaoSession().getPostureBeanDao().insert(postureBean);

        return status;
    }

    /**
     * 处理背佳历史姿态
     */
    private String dealHistoryBeijiaOL(long t, Calendar c, int roll, int pitch) {
        // Same classification with a ±10 band and no outer limit. The side mapping depends on the
        // angle: when both the reference and the reading are below -90, a roll above reference+10
        // is "左". Otherwise above is "右". Example with reference 0: roll 15 gives "右". Unlike
        // dealHistoryOL, upright is stored as "直立".
        int pitchNow = 0;
        int rollNow = 0;
        if (ischecked) {
            rollNow = zhiroll;
            pitchNow = zhipitch;
        }

        String rollStatus = "异常";//左右
        String pitchStatus = "异常";//前后
        if (rollNow < -90 && roll < -90) {
            if (roll > rollNow + 10) {
                rollStatus = "左";
            } else if (roll < rollNow - 10) {
                rollStatus = "右";
            } else if (roll >= rollNow - 10 && roll <= rollNow + 10) {
                rollStatus = "直";
            }
        } else {
            if (roll > rollNow + 10) {
                rollStatus = "右";
            } else if (roll < rollNow - 10) {
                rollStatus = "左";
            } else if (roll >= rollNow - 10 && roll <= rollNow + 10) {
                rollStatus = "直";
            }
        }
        // Pitch follows the same split. With reference 0, pitch -20 gives "前"; with reference
        // -120, pitch -100 also gives "前".
        if (pitchNow < -90 && pitch < -90) {
            if (pitch > pitchNow + 10) {
                pitchStatus = "前";
            } else if (pitch < pitchNow - 10) {
                pitchStatus = "后";
            } else if (pitch >= pitchNow - 10 && pitch <= pitchNow + 10) {
                pitchStatus = "直";
            }
        } else {
            if (pitch > pitchNow + 10) {
                pitchStatus = "后";
            } else if (pitch < pitchNow - 10) {
                pitchStatus = "前";
            } else if (pitch >= pitchNow - 10 && pitch <= pitchNow + 10) {
                pitchStatus = "直";
            }
        }

        String status = "";
        if (rollStatus.equals("直") && pitchStatus.equals("直")) {
            status = "直立";
        } else if (rollStatus.equals("左") && pitchStatus.equals("直")) {
            status = "向左倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("直")) {
            status = "向右倾斜";
        } else if (rollStatus.equals("直") && pitchStatus.equals("前")) {
            status = "俯身";
        } else if (rollStatus.equals("直") && pitchStatus.equals("后")) {
            status = "仰身";
        } else if (rollStatus.equals("左") && pitchStatus.equals("前")) {
            status = "左前倾斜";
        } else if (rollStatus.equals("左") && pitchStatus.equals("后")) {
            status = "左后倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("前")) {
            status = "右前倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("后")) {
            status = "右后倾斜";
        }
        if (TextUtils.isEmpty(status)) return "";

        //存数据库
        c.setTimeInMillis(t);
        // The calendar passed in is set to t before its fields are read.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int week = c.get(Calendar.DAY_OF_WEEK);
        int hour = c.get(Calendar.HOUR_OF_DAY);

        PostureBean postureBean = new PostureBean();
        postureBean.setDesc(status);
        postureBean.setTime(t);
        postureBean.setYear(year);
        postureBean.setMonth(month);
        postureBean.setDay(day);
        postureBean.setWeek(week);
        postureBean.setHour(hour);
        postureBean.setUser(user);
        DaoManager.getInstance().getDaoSession().getPostureBeanDao().insert(postureBean);

        return status;
    }

    /**
     * 处理实时姿态
     */
    private void dealOL(BleDevice bleDevice, int roll, int pitch) {
        // Live version of the dealHistoryOL rules, applied when the frame arrives. The row shows
        // the result, the device is marked as heart success with a pending close, and the result
        // is uploaded over the interval since lastTime and stored. Any status other than "正常"
        // raises a posture notification. A reading that fits no band changes nothing.
        int pitchNow = 0;
        int rollNow = 0;
        if (ischecked) {
            rollNow = zhiroll;
            pitchNow = zhipitch;
        }

        String rollStatus = "异常";//左右
        String pitchStatus = "异常";//前后
        if (roll > rollNow + 8 && roll <= rollNow + 180) {
            rollStatus = "左";
        } else if (roll < rollNow - 8 && roll >= rollNow - 180) {
            rollStatus = "右";
        } else if (roll >= rollNow - 8 && roll <= rollNow + 8) {
            rollStatus = "直";
        }
        if (pitch > pitchNow + 8 && pitch <= pitchNow + 90) {
            pitchStatus = "前";
        } else if (pitch < pitchNow - 8 && pitch >= pitchNow - 90) {
            pitchStatus = "后";
        } else if (pitch >= pitchNow - 8 && pitch <= pitchNow + 8) {
            pitchStatus = "直";
        }

        String status = "";
        if (rollStatus.equals("直") && pitchStatus.equals("直")) {
            status = "直立";
        } else if (rollStatus.equals("左") && pitchStatus.equals("直")) {
            status = "向左倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("直")) {
            status = "向右倾斜";
        } else if (rollStatus.equals("直") && pitchStatus.equals("前")) {
            status = "俯身";
        } else if (rollStatus.equals("直") && pitchStatus.equals("后")) {
            status = "仰身";
        } else if (rollStatus.equals("左") && pitchStatus.equals("前")) {
            status = "左前倾斜";
        } else if (rollStatus.equals("左") && pitchStatus.equals("后")) {
            status = "左后倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("前")) {
            status = "右前倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("后")) {
            status = "右后倾斜";
        }
        // An unclassified reading returns before any row update, upload or flag change.
        if (TextUtils.isEmpty(status)) return;

        //直立显示为正常
        if (status.startsWith("直立")) {
            status = "正常";
        }

        int position = getPositionForMac(bleDevice.getMac());
        HomeDeviceBean bean = adapter.getItem(position);
        bean.setNowBearing(status);
        adapter.setData(position, bean);

        // A posture answer counts as an answer from the device, so the next round queues a heart
        // close instead of a heart request.
        isheartsuccessMacs.add(bleDevice.getMac());
        isneedcloseheartMacs.add(bleDevice.getMac());

        //上传数据
        long time = System.currentTimeMillis();
        // Start and end times are both the moment the frame was handled.
        Map<String, String> upmap = new HashMap<>();
        upmap.put("bearing", status);
        upmap.put("bearingStartTime", DateUtils.timeToString(time, "yyyy-MM-dd HH:mm:ss"));
        upmap.put("bearingEndTime", DateUtils.timeToString(time, "yyyy-MM-dd HH:mm:ss"));
        upData(DateUtils.timeToString(lastTime, "yyyy-MM-dd HH:mm:ss"), "" + (time - lastTime) / 1000, upmap);
        //更新时间
        lastTime = time;

        //存数据库
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        PostureBean postureBean = new PostureBean();
        postureBean.setDesc(status);
        postureBean.setTime(time);
        postureBean.setYear(year);
        postureBean.setMonth(month);
        postureBean.setDay(day);
        postureBean.setWeek(week);
        postureBean.setHour(hour);
        postureBean.setUser(user);
        DaoManager.getInstance().getDaoSession().getPostureBeanDao().insert(postureBean);

        //提示展示
        if (!status.equals("正常")) {
            posturePotification("身姿不直，长时间容易是脊椎受损");
        }
    }

    /**
     * 处理背佳实时姿态
     */
    private void dealBeijiaOL(BleDevice bleDevice, int roll, int pitch) {
        // Live version of the ±10 rules of dealBeijiaOL. Unlike the history form, upright is shown
        // and stored as "正常". The same row update, flags, upload, storage and notification steps
        // as dealOL follow.
        int pitchNow = 0;
        int rollNow = 0;
        if (ischecked) {
            rollNow = zhiroll;
            pitchNow = zhipitch;
        }

        String rollStatus = "异常";//左右
        String pitchStatus = "异常";//前后
        if (rollNow < -90 && roll < -90) {
            if (roll > rollNow + 10) {
                rollStatus = "左";
            } else if (roll < rollNow - 10) {
                rollStatus = "右";
            } else if (roll >= rollNow - 10 && roll <= rollNow + 10) {
                rollStatus = "直";
            }
        } else {
            if (roll > rollNow + 10) {
                rollStatus = "右";
            } else if (roll < rollNow - 10) {
                rollStatus = "左";
            } else if (roll >= rollNow - 10 && roll <= rollNow + 10) {
                rollStatus = "直";
            }
        }
        if (pitchNow < -90 && pitch < -90) {
            if (pitch > pitchNow + 10) {
                pitchStatus = "前";
            } else if (pitch < pitchNow - 10) {
                pitchStatus = "后";
            } else if (pitch >= pitchNow - 10 && pitch <= pitchNow + 10) {
                pitchStatus = "直";
            }
        } else {
            if (pitch > pitchNow + 10) {
                pitchStatus = "后";
            } else if (pitch < pitchNow - 10) {
                pitchStatus = "前";
            } else if (pitch >= pitchNow - 10 && pitch <= pitchNow + 10) {
                pitchStatus = "直";
            }
        }

        String status = "";
        if (rollStatus.equals("直") && pitchStatus.equals("直")) {
            status = "直立";
        } else if (rollStatus.equals("左") && pitchStatus.equals("直")) {
            status = "向左倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("直")) {
            status = "向右倾斜";
        } else if (rollStatus.equals("直") && pitchStatus.equals("前")) {
            status = "俯身";
        } else if (rollStatus.equals("直") && pitchStatus.equals("后")) {
            status = "仰身";
        } else if (rollStatus.equals("左") && pitchStatus.equals("前")) {
            status = "左前倾斜";
        } else if (rollStatus.equals("左") && pitchStatus.equals("后")) {
            status = "左后倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("前")) {
            status = "右前倾斜";
        } else if (rollStatus.equals("右") && pitchStatus.equals("后")) {
            status = "右后倾斜";
        }
        // An unclassified reading changes nothing, as in dealOL.
        if (TextUtils.isEmpty(status)) return;

        //直立显示为正常
        if (status.startsWith("直立")) {
            status = "正常";
        }

        int position = getPositionForMac(bleDevice.getMac());
        HomeDeviceBean bean = adapter.getItem(position);
        bean.setNowBearing(status);
        adapter.setData(position, bean);

        isheartsuccessMacs.add(bleDevice.getMac());
        isneedcloseheartMacs.add(bleDevice.getMac());

        //上传数据
        long time = System.currentTimeMillis();
        Map<String, String> upmap = new HashMap<>();
        upmap.put("bearing", status);
        upmap.put("bearingStartTime", DateUtils.timeToString(time, "yyyy-MM-dd HH:mm:ss"));
        upmap.put("bearingEndTime", DateUtils.timeToString(time, "yyyy-MM-dd HH:mm:ss"));
        upData(DateUtils.timeToString(lastTime, "yyyy-MM-dd HH:mm:ss"), "" + (time - lastTime) / 1000, upmap);
        //更新时间
        lastTime = time;

        //存数据库
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        PostureBean postureBean = new PostureBean();
        postureBean.setDesc(status);
        postureBean.setTime(time);
        postureBean.setYear(year);
        postureBean.setMonth(month);
        postureBean.setDay(day);
        postureBean.setWeek(week);
        postureBean.setHour(hour);
        postureBean.setUser(user);
        DaoManager.getInstance().getDaoSession().getPostureBeanDao().insert(postureBean);

        //提示展示
        if (!status.equals("正常")) {
            posturePotification("身姿不直，长时间容易是脊椎受损");
        }
    }

    /**
     * 处理血压状态
     */
    private String dealUnusual(int shou, int shu) {
        // High when systolic is at least 140 or diastolic at least 90; otherwise low when systolic
        // is below 90 or diastolic below 60; otherwise "无异常". High is tested first. Examples:
        // 150/85 high, 135/92 high, 120/55 low, 120/80 normal. Each abnormal result also calls
        // bloodNotification with the values.
        String status = "无异常";
        if (shou >= 140 || shu >= 90) {
            bloodNotification("高血压:" + shou + "/" + shu);
            status = "高血压";
        } else if (shou < 90 || shu < 60) {
            bloodNotification("低血压:" + shou + "/" + shu);
            status = "低血压";
        }
        return status;
    }

    /**
     * 绑定设备
     */
    private void bindDevice(BleDevice bleDevice) {
        // Binds the address to the account: a device with a name uses bindBraDevice and a nameless
        // one uses bindDevice. A failure shows the server message as a toast; success does nothing
        // more.
        if (bleDevice == null) return;
        if (bleDevice.getName() != null) {
            UserSubscribe.bindBraDevice(bleDevice.getMac(), new HttpResultListener() {
                @Override
                public void onFaild(String message) {
                    showToast(message);
                }

                @Override
                public void onSuccess(String message, Object object) {

                }
            });
        } else {
            UserSubscribe.bindDevice(bleDevice.getMac(), new HttpResultListener() {
                @Override
                public void onFaild(String message) {
                    showToast(message);
                }

                @Override
                public void onSuccess(String message, Object object) {

                }
            });
        }
    }

    /**
     * 数据上传
     */
    private void upData(String startTime, String second, Map<String, String> upMap) {
        // Uploads one set of health fields with the interval start text and its length in seconds.
        // A failure shows a toast; success is ignored.
        HealthSubscribe.upHealthData(startTime, second, upMap, new HttpResultListener() {
            @Override
            public void onFaild(String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String message, Object object) {

            }
        });
    }

    /**
     * Batch upload of history records as JSON, together with the timestamp and total strings. A
     * null or empty list sends nothing.
     */
    private void upDatas(String timestamps, String sum, List<HealthUpdateBean> data) {
        if (data != null && data.size() != 0) {
            HealthSubscribe.upHealthDatas(timestamps, sum, new Gson().toJson(data), new HttpResultListener() {
                @Override
                public void onFaild(String message) {
                    showToast(message);
                }

                @Override
                public void onSuccess(String message, Object object) {

                }
            });
        }
    }

    /**
     * 血压通知
     */
    private void bloodNotification(String body) {
        // Posts only when the "blood_notice_open" setting is true, using id 1 with the blood icon
        // and title.
        if (SharedPreferencesUtils.getBoolean(getContext(), "blood_notice_open")) {
            NotificationUtils notificationUtils = new NotificationUtils(getContext(), 1, R.drawable.icon_home_blood, "血压", body);
            notificationUtils.notifyed();
        }
    }

    /**
     * 心率通知
     */
    private void heartNotification(String body) {
        // Gated by "heart_notice_open", id 2.
        if (SharedPreferencesUtils.getBoolean(getContext(), "heart_notice_open")) {
            NotificationUtils notificationUtils = new NotificationUtils(getContext(), 2, R.drawable.icon_home_heart, "心率", body);
            notificationUtils.notifyed();
        }
    }

    /**
     * 身姿
     */
    private void posturePotification(String body) {
        // Gated by "posture_notice_open", id 3.
        if (SharedPreferencesUtils.getBoolean(getContext(), "posture_notice_open")) {
            NotificationUtils notificationUtils = new NotificationUtils(getContext(), 3, R.drawable.icon_home_posture, "身姿", body);
            notificationUtils.notifyed();
        }
    }

    /**
     * 塑形值过高通知
     */
    private void pressureNotification(String body) {
        // Gated by "pressure_notice_open", id 4, with the posture icon.
        if (SharedPreferencesUtils.getBoolean(getContext(), "pressure_notice_open")) {
            NotificationUtils notificationUtils = new NotificationUtils(getContext(), 4, R.drawable.icon_home_posture, "塑形值", body);
            notificationUtils.notifyed();
        }
    }

    /**
     * Undoes the EventBus registration from onCreateView and the observer registration from
     * initEvent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        adapter.unregisterAdapterDataObserver(myDataObserver);
    }

    /**
     * Keeps cacheData pointing at the adapter's current list, so rebuilt rows can reuse earlier
     * readings. Only whole-list onChanged notifications are handled.
     */
    private class MyDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            // 保存缓存
            cacheData = adapter.getData();
        }
    }
}
