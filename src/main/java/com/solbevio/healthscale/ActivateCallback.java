package com.solbevio.healthscale;

import android.util.Log;

import com.solbevio.engine.HttpsEngine;
import com.solbevio.prefs.SharedPrefs;

/**
 * Maps the activation response onto the persisted IsActivate flag and onto the owner's authStatus.
 * The status event may be null.
 */
final class ActivateCallback implements HttpsEngine.HttpsCallback {
    private ScaleActivateStatusEvent statusEvent;
    private CsAlgoBuilderEx owner;

    ActivateCallback(CsAlgoBuilderEx owner, ScaleActivateStatusEvent s) {
        this.owner = owner;
        this.statusEvent = s;
    }

    /**
     * A transport failure changes neither the stored flag nor authStatus.
     */
    @Override
    public final void onFailure(String message, int statusCode) {
        Log.i("CsAlgoBuilderEx", "activateSdk error:" + statusCode);
        if (statusEvent != null)
            statusEvent.onHttpError(statusCode, message);
    }

    @Override
    public final void onSuccess(Object res) {
        // Only the responses "0" (activate) and "1" (lock) are handled. A null or any other
        // response is ignored silently and the event is not called.
        if (res == null) return;
        if (res.toString().equals(("0"))) {
            SharedPrefs.writeBoolean("IsActivate", true);
            owner.authStatus = AuthState.ACTIVATED;
            Log.i("CsAlgoBuilderEx", "Activate Success!");
            if (statusEvent != null)
                statusEvent.onActivateSuccess();
        } else if (res.toString().equals(("1"))) {
            SharedPrefs.writeBoolean("IsActivate", false);
            // Locks immediately, even if the trial count has not been used up.
            owner.authStatus = AuthState.LOCKED;
            Log.i("CsAlgoBuilderEx", "Activate Failed!");
            if (statusEvent != null)
                statusEvent.onActivateFailed();
        }
    }

}
