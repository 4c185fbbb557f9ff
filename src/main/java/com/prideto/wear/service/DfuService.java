/*
 * Nordic DFU service whose only override makes its progress notification open NotificationActivity
 * when tapped.
 */
package com.prideto.wear.service;

import android.app.Activity;

import com.prideto.wear.ui.activity.ble.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
