package com.prideto.wear.network.util;

/**
 * App-level result of a request: the server message and the parsed data, or a failure text.
 */
public interface HttpResultListener {

    /**
     * data is whatever the request's parser produced; callers here cast it to a String or a List.
     */
    void onSuccess(String msg, Object data);

    /**
     * msg is text meant for the user.
     */
    void onFaild(String msg);
}
