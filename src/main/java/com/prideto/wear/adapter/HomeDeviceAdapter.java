/*
 * Multi-type RecyclerView adapter for the home screen's connected devices, in which each
 * HomeDeviceBean type maps to its own layout. Every row gets the shared name, MAC, status and
 * battery fields, and a switch on the row's view type then fills the fields that only that layout
 * has. Tappable regions of all layouts are registered once as child clicks, so the host screen
 * tells them apart by view id and position.
 */
package com.prideto.wear.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prideto.wear.R;
import com.prideto.wear.bean.HomeDeviceBean;
import com.prideto.wear.ui.view.BatteryView;
import com.prideto.wear.ui.view.CustomSeekbar;

/**
 * 设备列表首页，已连接
 */
public class HomeDeviceAdapter extends BaseMultiItemQuickAdapter<HomeDeviceBean, BaseViewHolder> {

    /**
     * View types are HomeDeviceBean's item types, and each layout must contain the ids that its
     * case below writes to.
     */
    public HomeDeviceAdapter() {
        addItemType(HomeDeviceBean.SHUSHENYI, R.layout.item_home_shushenyi);
        addItemType(HomeDeviceBean.ANMOWENXIONG, R.layout.item_home_anmowenxiong);
        addItemType(HomeDeviceBean.ZHINENGWENXIONG, R.layout.item_home_zhinengwenxiong);
        addItemType(HomeDeviceBean.SHUKU, R.layout.item_home_shuku);
        addItemType(HomeDeviceBean.BEIJIA, R.layout.item_home_beijia);
        addItemType(HomeDeviceBean.YAOFENG, R.layout.item_home_yaofeng);
        addItemType(HomeDeviceBean.YAODAI, R.layout.item_home_yaodai);
        addChildClickViewIds(R.id.shushenyi_pressure_rl, R.id.heart_rl,R.id.shenzi_rl,R.id.blood_rl,R.id.step_rl,R.id.wenxiong_heart_rl,R.id.wenxiong_blood_rl,R.id.wenxiong_step_rl,R.id.yaofeng_rl,R.id.shuku_rl,R.id.beijia_posture_rl,R.id.beijia_step_rl,R.id.btn_detail,R.id.bra_ll,R.id.yaodai_ll);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeDeviceBean item) {
        // These header fields are written for every type, so each layout must contain these ids
        // and the batteryview.
        holder.setText(R.id.ble_name_tv, item.getBleName());
        holder.setText(R.id.ble_mac_tv, item.getBleMac());
        holder.setText(R.id.ble_status_tv, item.getBleStatus());
        holder.setText(R.id.ble_battery_tv, item.getPower() + "%");
        BatteryView batteryView = holder.getView(R.id.batteryview);
        // The battery shows as charging only when the power status equals 2, and the same power
        // value drives the percentage text, so 80 gives "80%".
        batteryView.setCharge(item.getPowerStatus() == 2);
        batteryView.setPower(item.getPower());
        // Only the fields of the matching case are written, and a type with no case here shows
        // just the header fields.
        switch (holder.getItemViewType()) {
            case HomeDeviceBean.SHUSHENYI:
                // Numbers are concatenated with "" so they go in as text, because an int argument
                // to setText would be read as a string resource id.
                holder.setText(R.id.chest_left_tv, item.getChestLeft() + "");
                holder.setText(R.id.chest_right_tv, item.getChestRight() + "");
                holder.setText(R.id.belly_front_tv, item.getBellyFront() + "");
                holder.setText(R.id.belly_back_tv, item.getBellyBack() + "");
                holder.setText(R.id.pygal_left_tv, item.getButtocksLeft() + "");
                holder.setText(R.id.pygal_right_tv, item.getButtocksRight() + "");
                holder.setText(R.id.leg_left_tv, item.getLegLeft() + "");
                holder.setText(R.id.leg_right_tv, item.getLegRight() + "");
                holder.setText(R.id.heart_tv, item.getHeartRate());
                holder.setText(R.id.posture_tv, item.getNowBearing());
                holder.setText(R.id.blood_tv, item.getBlood());
                holder.setText(R.id.unusual_tv, item.getBloodStatus());
                holder.setText(R.id.step_tv, item.getStep());
                break;
            case HomeDeviceBean.ANMOWENXIONG:
                holder.setText(R.id.vibrate_mode_tv, item.getVibrateMode());

                CustomSeekbar sbVibrate = holder.getView(R.id.vibrate_seek_bar);
                sbVibrate.setProgress(item.getVibrateLevel());
                // The seek bars are disabled, so on this screen they only display the level and
                // ignore touches.
                sbVibrate.setEnabled(false);
                // An open channel gets a red circle with white text and a level label, so vibrate
                // level 3 reads "按摩：3档". A closed one gets a gray circle with #8a8a8a text and
                // "按摩：关", while the seek bar still shows the stored level.
                if (item.isVibrateOpen()) {
                    holder.setBackgroundResource(R.id.vibrate_tv, R.drawable.shape_circle_red);
                    holder.setTextColor(R.id.vibrate_tv, Color.WHITE);
                    holder.setText(R.id.level_vibrate_tv, "按摩：" + item.getVibrateLevel() + "档");
                } else {
                    holder.setBackgroundResource(R.id.vibrate_tv, R.drawable.shape_circle_gray);
                    holder.setTextColor(R.id.vibrate_tv, Color.parseColor("#8a8a8a"));
                    holder.setText(R.id.level_vibrate_tv, "按摩：关");
                }

                CustomSeekbar sbHeat = holder.getView(R.id.heat_seek_bar);
                sbHeat.setProgress(item.getHeatLevel());
                sbHeat.setEnabled(false);
                // Heat follows the same on and off styling, labelled "加热：".
                if (item.isHeatOpen()) {
                    holder.setBackgroundResource(R.id.heat_tv, R.drawable.shape_circle_red);
                    holder.setTextColor(R.id.heat_tv, Color.WHITE);
                    holder.setText(R.id.level_heat_tv, "加热：" + item.getHeatLevel() + "档");
                } else {
                    holder.setBackgroundResource(R.id.heat_tv, R.drawable.shape_circle_gray);
                    holder.setTextColor(R.id.heat_tv, Color.parseColor("#8a8a8a"));
                    holder.setText(R.id.level_heat_tv, "加热：关");
                }
                break;
            case HomeDeviceBean.ZHINENGWENXIONG:
                holder.setText(R.id.wenxiong_heart_tv, item.getHeartRate());
                holder.setText(R.id.wenxiong_unusual_tv, item.getBloodStatus());
                holder.setText(R.id.wenxiong_blood_tv, item.getBlood());
                holder.setText(R.id.wenxiong_step_tv, item.getStep());
                break;
            case HomeDeviceBean.SHUKU:
                holder.setText(R.id.weight_tv, item.getFat());
                break;
            case HomeDeviceBean.BEIJIA:
                holder.setText(R.id.beijia_posture_tv, item.getNowBearing());
                holder.setText(R.id.beijia_step_tv, item.getStep());
                break;
            case HomeDeviceBean.YAOFENG:
                // This layout reuses the four chest and belly values of the SHUSHENYI row under
                // its own ids.
                holder.setText(R.id.yaofeng_chest_left_tv, item.getChestLeft() + "");
                holder.setText(R.id.yaofeng_chest_right_tv, item.getChestRight() + "");
                holder.setText(R.id.yaofeng_belly_front_tv, item.getBellyFront() + "");
                holder.setText(R.id.yaofeng_belly_back_tv, item.getBellyBack() + "");
                break;
            case HomeDeviceBean.YAODAI:
                // Waistline and the front and back belt values are turned into text the same way,
                // so the int overload is never used.
                holder.setText(R.id.yaodai_waistline_tv, item.getWaistline() + "");
                holder.setText(R.id.yaodai_chest_front_tv, item.getBeltFront() + "");
                holder.setText(R.id.yaodai_chest_back_tv, item.getBeltBack() + "");
                break;
        }
    }
}
