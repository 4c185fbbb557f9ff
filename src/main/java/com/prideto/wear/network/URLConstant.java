package com.prideto.wear.network;

/**
 * 远程访问地址
 */
public class URLConstant {
    public static String BASE_HOST = "http://api.service.example";
    public static String BASE_TEST_HOST = "http://203.0.113.10:9000";
}
