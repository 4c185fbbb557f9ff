package com.prideto.wear.network.util;

/**
 * Transport-level result of a request: the raw response text, or an error text.
 */
public interface OnSuccessAndFaultListener {

    /**
     * result is the whole response body as text, not yet parsed.
     */
    void onSuccess(String result);

    /**
     * errorMsg is already a user-facing message, not an exception.
     */
    void onFault(String errorMsg);
}
