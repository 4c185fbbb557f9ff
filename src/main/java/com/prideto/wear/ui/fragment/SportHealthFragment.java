/*
 * Builds the sport-and-health home screen: a picture banner that turns by itself, three start
 * buttons for running, walking and riding, links to the class list and sport history, and a
 * horizontal row of recommended classes. initSubView wires every view and listener after the
 * layout is inflated. Each start button stores its sport code (1 run, 2 walk, 3 ride) in type and
 * then calls isOpenGPS. If location is not ready, the user can open system settings with request
 * code 200, and onActivityResult checks again and starts SportActivity with the stored type. The
 * banner's turning follows onResume and onPause.
 */
package com.prideto.wear.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.adapter.SportClassAdapter;
import com.prideto.wear.bean.SportClassInfo;
import com.prideto.wear.ui.activity.MySportClassActivity;
import com.prideto.wear.ui.activity.SportActivity;
import com.prideto.wear.ui.activity.SportHistoryListActivity;
import com.prideto.wear.ui.view.NetWorkImageHolderView;

import java.util.Arrays;
import java.util.List;

/**
 * <p>功能描述: 运动健康 </p>
 */
public class SportHealthFragment extends BaseFragment {

    private TextView  all_class_tv;
    private LinearLayout  start_run_ll;
    private LinearLayout  start_walk_ll;
    private LinearLayout  start_ride_ll;
    private TextView  history_tv;
    private LinearLayout  history_ll;

    private ConvenientBanner convenientBanner;//顶部广告栏控件
    private RecyclerView recommend_rclv;
    private SportClassAdapter   classAdapter;

    /**
     * Holds 1, 2 or 3 from the last start button tapped, so the sport chosen before a trip to
     * location settings is still known when onActivityResult runs.
     */
    private int type;//跑步、健走、骑行类型

    //广告栏网络图片
    private String[] images = new String[]{
            "https://img.zcool.cn/community/011ad05e27a173a801216518a5c505.jpg",
            "https://img.zcool.cn/community/0148fc5e27a173a8012165184aad81.jpg",
            "https://img.zcool.cn/community/013c7d5e27a174a80121651816e521.jpg",
            "https://img.zcool.cn/community/01b8ac5e27a173a80120a895be4d85.jpg",
            "https://img.zcool.cn/community/01a85d5e27a174a80120a895111b2c.jpg",
            "https://img.zcool.cn/community/01085d5e27a174a80120a8958791c4.jpg",
            "https://img.zcool.cn/community/01f8735e27a174a8012165188aa959.jpg"};

    /**
     * Takes no arguments, because nothing has to be set up before the views are built.
     */
    public static SportHealthFragment newInstants(){
        return new SportHealthFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_sport_health, container, false);
        super.init(view);
        return view;
    }

    /**
     * Nothing is deferred here, since all setup happens in initSubView.
     */
    @Override
    public void lazyInit(View mRootView, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initSubView(View view) {
        all_class_tv = view.findViewById(R.id.all_class_tv);
        all_class_tv.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity() , MySportClassActivity.class);
            startActivity(intent);
        });

        /**开始跑步*/
        start_run_ll = view.findViewById(R.id.start_run_ll);
        start_run_ll.setOnClickListener(v -> {
            // type is set before the GPS check so that, if the check fails and settings are
            // opened, onActivityResult still knows which sport to start.
            type = 1;
            if(isOpenGPS()){
                Intent intent = new Intent(getContext(), SportActivity.class);
                // The "sporttype" extra carries 1 for running, and the walk and ride buttons below
                // pass 2 and 3 under the same key.
                intent.putExtra("sporttype" ,1);
                startActivity(intent);
            }
        });

        /**开始健走*/
        start_walk_ll = view.findViewById(R.id.start_walk_ll);
        start_walk_ll.setOnClickListener(v -> {
            type = 2;
            if(isOpenGPS()){
                Intent intent = new Intent(getContext(), SportActivity.class);
                intent.putExtra("sporttype" ,2);
                startActivity(intent);
            }
        });

        /**开始骑行*/
        start_ride_ll = view.findViewById(R.id.start_ride_ll);
        start_ride_ll.setOnClickListener(v -> {
            type = 3;
            if(isOpenGPS()){
                Intent intent = new Intent(getContext(), SportActivity.class);
                intent.putExtra("sporttype" ,3);
                startActivity(intent);
            }
        });

        /**历史记录*/
        history_tv = view.findViewById(R.id.history_tv);
        history_ll = view.findViewById(R.id.history_ll);
        // The text and the row around it both open the same history list, so a tap on either one
        // works.
        history_tv.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity() , SportHistoryListActivity.class);
            startActivity(intent);
        });
        history_ll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity() , SportHistoryListActivity.class);
            startActivity(intent);
        });


        /**顶部广告栏初始化*/
        convenientBanner = view.findViewById(R.id.convenientBanner);
        // Arrays.asList gives a fixed-size list backed by images, and the banner gets one page per
        // entry, seven here.
        List<String> localImages = Arrays.asList(images);

        //网络加载例子
        convenientBanner.setPages(
                new CBViewHolderCreator() {
                    // Each banner page is inflated from item_localimage, named by getLayoutId, and
                    // bound through a NetWorkImageHolderView built on that view.
                    @Override
                    public NetWorkImageHolderView createHolder(View itemView) {
                        return new NetWorkImageHolderView(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_localimage;
                    }
                }, localImages)
                //设置指示器的图标和方向
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT);

        //课程推荐
        recommend_rclv = view.findViewById(R.id.recommend_rclv);

        // Nested scrolling is off so the horizontal list does not take part in its parent's
        // vertical nested scroll.
        recommend_rclv.setNestedScrollingEnabled(false);
        recommend_rclv.setFocusableInTouchMode(false);
        recommend_rclv.requestFocus();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the recommended classes out in a single row that scrolls
        // sideways.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        classAdapter = new SportClassAdapter();

        recommend_rclv.setLayoutManager(linearLayoutManager);
        recommend_rclv.setAdapter(classAdapter);

        // The row is filled at once from SportClassInfo.getTestData, and initData loads nothing
        // more.
        classAdapter.setList(SportClassInfo.getTestData());


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        //开始翻页
        if (convenientBanner != null) {
            // Turning starts on each resume and stops in onPause, so the banner pages only while
            // the fragment is resumed; the null check covers a resume before initSubView has found
            // the banner.
            convenientBanner.startTurning();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        if(convenientBanner != null){
            // Pairs with startTurning in onResume, so paging stops while the fragment is paused.
            convenientBanner.stopTurning();
        }
    }

    //判断是否开启GPS
    private boolean isOpenGPS(){

        // Returns true only when both coarse and fine location permissions are granted and the GPS
        // provider is on; permissionCheck is 0 when both are granted and 1 otherwise. For example,
        // fine granted but coarse denied gives 1, so the dialog appears even with GPS on.
        int permissionCheck = 0;
        int permissionCheck2 = ContextCompat.checkSelfPermission(AppApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheck3 = ContextCompat.checkSelfPermission(AppApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
        if((permissionCheck2==PackageManager.PERMISSION_GRANTED) && (permissionCheck3==PackageManager.PERMISSION_GRANTED)){
            permissionCheck = 0;
        }else{
            permissionCheck = 1;
        }

        LocationManager locationManager = (LocationManager)AppApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // Only GPS_PROVIDER is tested, so location through other providers alone counts as off.
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(permissionCheck == 0 && isOpen){
            return true;
        }else{
            // The dialog cannot be dismissed by back or an outside tap. Cancel just closes it, and
            // Settings opens the system location-source screen with request code 200. The method
            // returns false at once without waiting for the user's choice.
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
        // Code 200 marks a return from the settings screen opened by isOpenGPS. The same
        // permission and GPS test runs again without a dialog; on success SportActivity starts
        // with the sport kept in type, and on failure nothing happens.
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

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
    }
}
