// Replacement for the FastBle library's BleWriteCallback, written from the app's calls (service/BleService.writeCMD).
// BleManager calls it on the main thread, once per write.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
