// Replacement for the FastBle library's BleReadCallback, written from the app's calls (service/BleService.readBleInfo).
// BleManager calls it on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
