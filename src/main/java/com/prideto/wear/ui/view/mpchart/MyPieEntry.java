/*
 * A pie entry that also carries two drawable resource ids, one for the normal state and one for
 * the selected state, plus selected and rotating flags set by callers. MyPieChartRenderer casts
 * each entry to this type and finds it by its label. It uses the selected flag to choose both the
 * image and the label color.
 */
package com.prideto.wear.ui.view.mpchart;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.PieEntry;

/**
 * 自定义 PieEntry
 *
 * 包含 PieEntry 中扇形所对应的图片；及是够被选中。
 *
 */
public class MyPieEntry extends PieEntry {

    /**
     * Drawable resource id drawn above the label while the entry is not selected; it stays 0 until
     * set.
     */
    private int picId;

    /**
     * 当前 entry 是否被选中， true 选中， false 未选中
     */
    private boolean selected;

    /**
     * 选中后显示的图片
     */
    private int selectedPicId;

    /**
     * 是否由于滚动被选中，如果为 true。则表示选中后不进行旋转
     */
    private boolean rotating;

    /**
     * Each constructor just forwards to the matching PieEntry one; only those taking a String set
     * the label the renderer matches on.
     */
    public MyPieEntry(float value, Drawable icon, Object data) {
        super(value, icon, data);
    }

    public MyPieEntry(float value, Drawable icon) {
        super(value, icon);
    }

    public MyPieEntry(float value, String label, Drawable icon, Object data) {
        super(value, label, icon, data);
    }

    public MyPieEntry(float value, String label, Drawable icon) {
        super(value, label, icon);
    }

    public MyPieEntry(float value, String label, Object data) {
        super(value, label, data);
    }

    public MyPieEntry(float value, String label) {
        super(value, label);
    }

    public MyPieEntry(float value, Object data) {
        super(value, data);
    }

    public MyPieEntry(float value) {
        super(value);
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectedPicId() {
        return selectedPicId;
    }

    public void setSelectedPicId(int selectedPicId) {
        this.selectedPicId = selectedPicId;
    }

    public boolean isRotating() {
        return rotating;
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }
}
