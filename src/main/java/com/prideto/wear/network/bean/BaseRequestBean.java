package com.prideto.wear.network.bean;

/**
 * Request body type of HttpApi.postData(String, BaseRequestBean).
 */
public class BaseRequestBean {
}
