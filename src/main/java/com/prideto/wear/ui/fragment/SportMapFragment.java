/*
 * Shows a map for one sport, running, walking or riding chosen by the type argument, under a
 * bottom sheet with a cumulative-distance label and a start icon. The fragment forwards its
 * lifecycle calls to the map view, and the map's height is kept equal to the sheet's top edge
 * while the sheet slides. Two control icons move the sheet between expanded, collapsed and hidden.
 * The fragment is also the map's LocationSource: activate starts an AMap location client, the
 * first successful fix goes to the map's listener for the blue dot, and the client is then torn
 * down. The start icon applies the same permission and GPS check as the home screen before opening
 * SportActivity with type.
 */
package com.prideto.wear.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.ui.activity.SportActivity;
import com.prideto.wear.ui.view.MyBottomSheetBehavior;

/**
 * <p>功能描述: 健步地图 </p>
 */
public class SportMapFragment extends BaseFragment implements LocationSource, AMapLocationListener {

    private TextureMapView textureMapView;
    /**
     * Fetched from textureMapView once in initMap and reused after that.
     */
    private AMap mMap;
    private MyLocationStyle myLocationStyle;//蓝点
    /**
     * Set in activate and cleared in deactivate; fixes reach the blue dot only through this
     * listener.
     */
    private LocationSource.OnLocationChangedListener mListener;//定位变化监听
    /**
     * Null whenever no locating is running, and activate builds a new client each time because
     * deactivate destroys the old one.
     */
    private AMapLocationClient mlocationClient;//定位对象
    private AMapLocationClientOption mLocationOption;//定位设置

    /**
     * 1 run, 2 walk, 3 ride, read from the arguments; any other value leaves the label and icon as
     * the layout defines them.
     */
    private int type;

    private TextView type_tag_tv;
    private ImageView type_iv;
    private TextView count_tv;


    private View map_rl;
    /**
     * The live LayoutParams of map_rl, changed in place and applied again so the map's height
     * follows the sheet.
     */
    private CoordinatorLayout.LayoutParams layoutParams;

    private View behaviorview;
    /**
     * Cast from BottomSheetBehavior.from, so the layout must attach a MyBottomSheetBehavior to
     * design_bottom_sheet, or the cast throws ClassCastException.
     */
    private MyBottomSheetBehavior behavior;
    private ImageView count_control_iv;
    private ImageView map_control_iv;

    /**
     * Create through this factory, not the constructor, because onCreateView reads "type" from
     * getArguments() and fails when the arguments are null.
     */
    public static SportMapFragment newInstants(int type){
        SportMapFragment fragment = new SportMapFragment();
        // type goes in the arguments, which the system hands back to a fragment it rebuilds.
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.fragment_sport_map, container, false);
        textureMapView = view.findViewById(R.id.map_view);
        // The map view restores itself from the same bundle it filled in onSaveInstanceState, and
        // its later lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and
        // onDestroy.
        textureMapView.onCreate(savedInstanceState);//地图生命周期同步
        super.init(view);

        return view;
    }

    @Override
    public void lazyInit(View mRootView, @Nullable Bundle savedInstanceState) {
        // Returns early until initSubView has found the sheet. After that the map is sized to end
        // where the sheet begins; for example, a sheet top at 900 px gives map_rl a height of 900.
        if(behaviorview == null) return;
        layoutParams.height = behaviorview.getTop();
        map_rl.setLayoutParams(layoutParams);
    }

    @Override
    public void initSubView(View view) {

        type_tag_tv = view.findViewById(R.id.type_tag_tv);
        type_iv = view.findViewById(R.id.type_iv);
        count_tv = view.findViewById(R.id.count_tv);

        // The start icon always launches this fragment's own type, but only after isOpenGPS
        // passes.
        type_iv.setOnClickListener(v -> {
            if(isOpenGPS()){
                Intent intent = new Intent(getContext(), SportActivity.class);
                intent.putExtra("sporttype" ,type);
                startActivity(intent);
            }
        });

        if(type == 1){
            type_tag_tv.setText("累计跑步(公里)");
            type_iv.setImageResource(R.drawable.ic_start_run);
        }else if(type == 2){
            type_tag_tv.setText("累计健走(公里)");
            type_iv.setImageResource(R.drawable.ic_start_walking);
        }else if(type == 3){
            type_tag_tv.setText("累计骑行(公里)");
            type_iv.setImageResource(R.drawable.ic_start_riding);
        }


        map_rl = view.findViewById(R.id.map_rl);
        layoutParams = (CoordinatorLayout.LayoutParams) map_rl.getLayoutParams();

        behaviorview = view.findViewById(R.id.design_bottom_sheet);
        behavior = (MyBottomSheetBehavior) BottomSheetBehavior.from(behaviorview);

        count_control_iv = view.findViewById(R.id.count_control_iv);
        map_control_iv = view.findViewById(R.id.map_control_iv);



        // In any state other than hidden or collapsed, the sheet is hidden and count_control_iv
        // appears with the half-screen icon. In hidden or collapsed it is expanded and
        // count_control_iv is removed. For example, expanded then tap gives hidden, and collapsed
        // then tap gives expanded.
        map_control_iv.setOnClickListener(v -> {
            if(behavior.getState() != MyBottomSheetBehavior.STATE_HIDDEN && behavior.getState() != MyBottomSheetBehavior.STATE_COLLAPSED){
                behavior.setState(MyBottomSheetBehavior.STATE_HIDDEN);
                map_control_iv.setImageResource(R.drawable.ex_ic_mapoff);
                count_control_iv.setImageResource(R.drawable.ic_halfscreen);
                count_control_iv.setVisibility(View.VISIBLE);
            }else{
                behavior.setState(MyBottomSheetBehavior.STATE_EXPANDED);
                map_control_iv.setImageResource(R.drawable.ex_ic_mapon);
                count_control_iv.setVisibility(View.GONE);
            }
        });

        // Moves the sheet only between hidden and collapsed and swaps the icon each time; in any
        // other state a tap does nothing. The map icon's hide branch shows this icon and its
        // expand branch removes it.
        count_control_iv.setOnClickListener(v -> {

            if(behavior.getState() == MyBottomSheetBehavior.STATE_HIDDEN){
                behavior.setState(MyBottomSheetBehavior.STATE_COLLAPSED);
                count_control_iv.setImageResource(R.drawable.ic_fullscreen);
            }else if(behavior.getState() == MyBottomSheetBehavior.STATE_COLLAPSED){
                behavior.setState(MyBottomSheetBehavior.STATE_HIDDEN);
                count_control_iv.setImageResource(R.drawable.ic_halfscreen);
            }

        });

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View view, int i) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Each slide step resizes the map to the sheet's current top, so the map shrinks
                // as the sheet rises and grows as it drops.
                layoutParams.height = behaviorview.getTop();
                map_rl.setLayoutParams(layoutParams);
            }
        });


        initMap();
    }

    /**
     * 地图生命周期同步
     */
    @Override
    public void onResume() {
        super.onResume();
        textureMapView.onResume();
    }

    /**
     * 地图生命周期同步
     */
    @Override
    public void onPause() {
        super.onPause();
        textureMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the bundle that onCreateView later passes to
        // textureMapView.onCreate.
        textureMapView.onSaveInstanceState(outState);
    }

    /**
     * 地图生命周期同步
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A client still waiting for its first fix is stopped with the screen.
        deactivate();
        textureMapView.onDestroy();
    }

    private void initMap(){
        // getMap is called only while mMap is null, so a repeat call of initMap reuses the cached
        // map and applies the settings again.
        if (mMap == null) {
            mMap = textureMapView.getMap();
        }
        UiSettings mUiSettings = mMap.getUiSettings();//实例化UiSettings类
        mUiSettings.setCompassEnabled(false);//指南针
        mUiSettings.setRotateGesturesEnabled(false);//禁止旋转手势
        mUiSettings.setTiltGesturesEnabled(false);//倾斜手势
        mUiSettings.setMyLocationButtonEnabled(false);//定位按钮
        mUiSettings.setZoomControlsEnabled(false);//+ -

        myLocationStyle = new MyLocationStyle();
        // The 2000 ms interval sets how often the blue dot refreshes.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//定位蓝点模式
        myLocationStyle.interval(2000L);//定位间隔时间 毫秒
        myLocationStyle.showMyLocation(true);
        // Alpha 0 for both the stroke and the fill makes the accuracy circle around the blue dot
        // invisible while the dot itself still shows.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色

        // Zoom 18 is set before any fix arrives, so the first location already appears zoomed in.
        mMap.moveCamera(CameraUpdateFactory.zoomTo(18));//移动缩放级别
        mMap.setMyLocationStyle(myLocationStyle);
        // Registering this fragment as the LocationSource makes the map call activate when
        // my-location is enabled below, and deactivate when it stops needing updates.
        mMap.setLocationSource(this);
        // 启动显示定位蓝点
        mMap.setMyLocationEnabled(true);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    //判断是否开启GPS
    private boolean isOpenGPS(){

        // Same rule as the home screen: both coarse and fine permissions granted and the GPS
        // provider on. Otherwise a dialog that back cannot dismiss offers the location settings
        // with request code 200, and false is returned at once.
        int permissionCheck = 0;
        int permissionCheck2 = ContextCompat.checkSelfPermission(AppApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheck3 = ContextCompat.checkSelfPermission(AppApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
        if((permissionCheck2== PackageManager.PERMISSION_GRANTED) && (permissionCheck3==PackageManager.PERMISSION_GRANTED)){
            permissionCheck = 0;
        }else{
            permissionCheck = 1;
        }

        LocationManager locationManager = (LocationManager)AppApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(permissionCheck == 0 && isOpen){
            return true;
        }else{
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.notifyTitle)
                    .setMessage("为了更好的服务，请打开定位权限和GPS定位服务")
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    })
                    .setPositiveButton(R.string.setting, (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 200);
                    })
                    .setCancelable(false).show();
            return false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from those settings runs the check again without a dialog and starts
        // SportActivity with type only if both conditions now hold.
        if(requestCode == 200){
            int permissionCheck = 0;
            int permissionCheck2 = ContextCompat.checkSelfPermission(AppApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionCheck3 = ContextCompat.checkSelfPermission(AppApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
            if((permissionCheck2==PackageManager.PERMISSION_GRANTED) && (permissionCheck3==PackageManager.PERMISSION_GRANTED)){
                permissionCheck = 0;
            }else{
                permissionCheck = 1;
            }

            LocationManager locationManager = (LocationManager)AppApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
            boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if(permissionCheck == 0 && isOpen){
                Intent intent = new Intent(getContext(), SportActivity.class);
                intent.putExtra("sporttype" ,type);
                startActivity(intent);
            }
        }
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

        // The listener is replaced on every call, but a client is built only when none exists, so
        // activating twice never starts a second client. High-accuracy mode is set on the options
        // before startLocation.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            // 初始化定位
            mlocationClient = new AMapLocationClient(getContext());
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位回调监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // The listener is cleared first so no later fix reaches the map. A call with no client
        // left only clears the fields.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // 销毁定位客户端之后，若要重新开启定位请重新New一个amapLocationClient对象。
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is ignored and the client keeps running. Otherwise the fix is forwarded
        // only when getErrorCode is 0, any other code shows a toast, and both cases end in
        // deactivate, so each activation gives the blue dot at most one fix.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {

                mListener.onLocationChanged(amapLocation);

            } else {
                String errText = "定位似乎有些问题";
                showToast(errText);
            }
            deactivate();
        }
    }

}
