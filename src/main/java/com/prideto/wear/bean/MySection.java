package com.prideto.wear.bean;

import com.chad.library.adapter.base.entity.JSectionEntity;

/**
 * Item of the device list: a header carries the category name (String), a row carries a BleDevice.
 */
public class MySection extends JSectionEntity {

    private boolean isHeader;
    /**
     * Cast by isHeader(): a String for a header, a BleDevice for a row.
     */
    private Object object;

    public MySection(boolean isHeader, Object object) {
        this.isHeader = isHeader;
        this.object = object;
    }

    /**
     * The section adapter uses this flag to tell header items from device rows.
     */
    @Override
    public boolean isHeader() {
        return isHeader;
    }

    public Object getObject() {
        return object;
    }
}
