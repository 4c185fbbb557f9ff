package com.solbevio.healthscale;

/**
 * Receives the outcome of Authorize, called from ActivateCallback.
 */
public interface ScaleActivateStatusEvent {

    void onActivateSuccess();

    void onActivateFailed();

    void onHttpError(int statuCode, String message);
}
