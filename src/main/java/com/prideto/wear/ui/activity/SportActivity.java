/*
 * Tracks an outdoor workout on an AMap view: a countdown overlay, then a stopwatch, a live path
 * line and a running distance. The activity acts as the map's location source, so AMap calls
 * activate to start an AMapLocationClient. Every fix arrives in onLocationChanged, which moves the
 * location dot, skips the first fixes, drops jumps of 100 m or more and adds the rest to the path
 * and the distance. The map's height follows the top edge of the bottom sheet that holds the
 * figures.
 */
package com.prideto.wear.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prideto.wear.R;
import com.prideto.wear.ui.BaseActivity;
import com.prideto.wear.ui.view.MyBottomSheetBehavior;
import com.prideto.wear.util.CalculateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SportActivity extends BaseActivity implements LocationSource, AMapLocationListener {

    private MyBottomSheetBehavior behavior;
    private TextureMapView map_view;
    private View behaviorview;
    private ImageView pause_iv;
    private ImageView sound_iv;
    private ImageView map_control_iv;
    private View map_rl;
    private TextView title_tv;
    private TextView setting_tv;
    private TextView count_tv;
    private TextView speed_tv;
    private View anim_rl;
    private TextView anim_tv;
    private Chronometer timer;
    private ImageView count_control_iv;


    private CoordinatorLayout.LayoutParams layoutParams;
    /**
     * Fixes to skip before tracking starts: with count-- < 0, the values 2, 1 and 0 fail the test,
     * so the first three good fixes only move the dot and the fourth is the first added to the
     * path.
     */
    int count = 2;

    /**
     * Sport kind from the "sporttype" extra, 0 when absent; 1, 2 and 3 pick the title, and other
     * values keep the layout's title.
     */
    private int type;

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMap mMap;
    /**
     * True until the first tracked fix is stored; that fix starts the path with no distance added.
     */
    private boolean isFirstLoc = true;

    /**
     * A running mean in which each new speed weighs half: speeds of 4, then 2, then 6 give 4, 3
     * and 4.5.
     */
    private float avgSpeed = 0f;
    /**
     * The previous and the latest accepted points; the distance added for each fix is measured
     * between these two.
     */
    private LatLng lastLatLng;
    private LatLng nowLatLng;

    /**
     * Every accepted point in order; the whole list is drawn again as a polyline for each new
     * point.
     */
    private List<LatLng> path = new ArrayList<>();

    /**
     * Total metres of accepted segments since the screen opened.
     */
    private float distanceThisTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport, R.color.sport_status_bar);
        type = getIntent().getIntExtra("sporttype", 0);
        init(savedInstanceState);
        initEvent();
        initMap();
        initAnim();
    }

    private void init(Bundle savedInstanceState) {
        anim_rl = findViewById(R.id.anim_rl);
        anim_tv = findViewById(R.id.anim_tv);
        map_view = findViewById(R.id.map_view);
        // TextureMapView needs the saved state passed on here, and also needs the resume, pause,
        // save and destroy calls forwarded below.
        map_view.onCreate(savedInstanceState);
        title_tv = findViewById(R.id.title_tv);
        setting_tv = findViewById(R.id.setting_tv);
        count_tv = findViewById(R.id.count_tv);
        speed_tv = findViewById(R.id.speed_tv);
        behaviorview = findViewById(R.id.design_bottom_sheet);
        map_rl = findViewById(R.id.map_rl);
        timer = findViewById(R.id.timer);
        pause_iv = findViewById(R.id.pause_iv);
        sound_iv = findViewById(R.id.sound_iv);
        map_control_iv = findViewById(R.id.map_control_iv);
        count_control_iv = findViewById(R.id.count_control_iv);

        if (type == 1) {
            title_tv.setText("跑步");
        } else if (type == 2) {
            title_tv.setText("健走");
        } else if (type == 3) {
            title_tv.setText("骑行");
        }

        layoutParams = (CoordinatorLayout.LayoutParams) map_rl.getLayoutParams();
        behavior = (MyBottomSheetBehavior) BottomSheetBehavior.from(behaviorview);

        // The base is wall-clock time, and the tick listener measures from the same clock and
        // overwrites the chronometer's own text.
        timer.setBase(System.currentTimeMillis());
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Elapsed milliseconds are formatted as a UTC time of day, so no zone offset is
                // added: 3,725,000 ms shows as 01:02:05.
                long time = System.currentTimeMillis() - chronometer.getBase();
                Date date = new Date(time);
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CANADA);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String times = formatter.format(date);
                chronometer.setText(times);
            }
        });
    }

    private void initEvent() {
        map_control_iv.setOnClickListener(v -> {
            // Any state other than hidden or collapsed, such as expanded, dragging or settling,
            // hides the sheet and shows the second button, which then switches between hidden and
            // collapsed. Otherwise the sheet expands and that button is hidden.
            if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN && behavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                map_control_iv.setImageResource(R.drawable.ex_ic_mapoff);
                count_control_iv.setImageResource(R.drawable.ic_halfscreen);
                count_control_iv.setVisibility(View.VISIBLE);
            } else {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                map_control_iv.setImageResource(R.drawable.ex_ic_mapon);
                count_control_iv.setVisibility(View.GONE);
            }
        });

        count_control_iv.setOnClickListener(v -> {
            if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                count_control_iv.setImageResource(R.drawable.ic_fullscreen);
            } else if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                count_control_iv.setImageResource(R.drawable.ic_halfscreen);
            }
        });

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Sizes the map to end where the sheet begins, so the map fills the space above it
                // at every point of the slide.
                layoutParams.height = behaviorview.getTop();
                map_rl.setLayoutParams(layoutParams);
            }
        });
    }


    private void initMap() {
        if (mMap == null) {
            mMap = map_view.getMap();
        }
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        // Restyles AMap's own dot: it rotates with the heading, asks for updates every 2000 ms,
        // and has a fully transparent accuracy circle and border (alpha 0).
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        mMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        mMap.setMyLocationStyle(myLocationStyle);
        // Makes this activity the location source, so enabling my-location leads AMap to call
        // activate, and deactivate when it stops.
        mMap.setLocationSource(this);
        mMap.setMyLocationEnabled(true);
    }


    private void initAnim() {
        // Fades the overlay text from opaque to clear over 1000 ms, five times in all (one run
        // plus 4 repeats).
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setRepeatCount(4);//重复4次
        alphaAnimation.setInterpolator(new LinearInterpolator());
        anim_tv.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            // Separate from the outer count. The start shows blank, then the repeats show 3, 2, 1
            // and GO as this count falls from 4 to 1.
            int count = 4 + 1;

            @Override
            public void onAnimationStart(Animation animation) {
                anim_tv.setVisibility(View.VISIBLE);
                if (count == 5) {
                    anim_tv.setText("");
                } else if (count > 1) {
                    anim_tv.setText((count - 1) + "");
                } else {
                    anim_tv.setText("GO");
                }
                count--;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim_tv.setVisibility(View.GONE);
                anim_rl.setVisibility(View.GONE);
                // The overlay is removed, the map is fitted to the sheet and the stopwatch is
                // reset to now only after the countdown ends, so the countdown seconds are not
                // timed.
                if (behaviorview == null) return;
                layoutParams.height = behaviorview.getTop();
                map_rl.setLayoutParams(layoutParams);

                timer.setBase(System.currentTimeMillis());
                timer.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (count > 1) {
                    anim_tv.setText((count - 1) + "");
                } else {
                    anim_tv.setText("GO");
                }
                count--;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        map_view.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_view.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_view.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
        timer.stop();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // One client per activation: a repeat call while a client exists only replaces the
        // listener, and deactivate clears it so the next call builds a new one.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(getContext());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Every good fix moves the location dot, including the skipped ones and those
                // dropped by the jump check.
                mListener.onLocationChanged(aMapLocation);
                if (count-- < 0) {
                    // Speed is added to the average before the jump check, so a dropped fix still
                    // counts there.
                    float speed = aMapLocation.getSpeed();
                    if (isFirstLoc) {
                        avgSpeed = speed;
                    }else{
                        avgSpeed = (avgSpeed + speed) / 2;
                    }
                    if(!isFirstLoc){
                        // 第二次开始判断
                        int distance = (int) AMapUtils.calculateLineDistance(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), nowLatLng);
                        // A fix 100 m or more from the last accepted point is dropped entirely.
                        // Nothing is added to the path, and nowLatLng stays the same, so the next
                        // fix is measured from the same point.
                        if(distance>=100){
                            return;
                        }
                        lastLatLng = nowLatLng;
                    }
                    // 获取当前位置
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    nowLatLng = new LatLng(latitude, longitude);

                    //存路径点
                    path.add(nowLatLng);
                    mMap.addPolyline(new PolylineOptions().
                            addAll(path).width(10).color(Color.argb(255, 255, 0, 0)));

                    if(!isFirstLoc){
                        // 第二次开始之后计算路径
                        float distance = AMapUtils.calculateLineDistance(nowLatLng, lastLatLng);
                        distanceThisTime += distance;

                        float count = CalculateUtil.div(distanceThisTime, 1000.0F, 2);
                        count_tv.setText(""+count);

                        // A zero speed leaves the last shown value in place.
                        if(speed!=0){
                            speed_tv.setText(speed+"");
                        }

                    }else{
                        //第一次定位之后，赋值
                        isFirstLoc = false;
                    }
                }
            } else {
                // A non-zero error code is logged and shown in a toast. The fix is not tracked,
                // and the skip counter is not used up.
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                showToast("定位似乎有些问题 Error: "+aMapLocation.getErrorCode());
            }
        }
    }

}
