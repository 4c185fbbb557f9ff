package com.prideto.wear.network;

/**
 * 远程访问地址; the system properties prideto.host / prideto.testHost point them elsewhere (the start command, tests)
 */
public class URLConstant {
    /**
     * Read once when the class loads, so later property changes are not seen.
     */
    public static String BASE_HOST = System.getProperty("prideto.host", "http://api.service.example");
    public static String BASE_TEST_HOST = System.getProperty("prideto.testHost", "http://203.0.113.10:9000");
}
