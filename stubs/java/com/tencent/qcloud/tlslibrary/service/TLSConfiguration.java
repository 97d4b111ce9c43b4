// Stand-in for the Tencent TLS sign-in library (com.tencent.qcloud.tlslibrary): a plain stand-in that stores its settings, no network.
package com.tencent.qcloud.tlslibrary.service;

public class TLSConfiguration {
    static long sdkAppid;
    static int accountType;
    static int timeout;

    public static void setSdkAppid(long appid) {
        sdkAppid = appid;
    }

    public static void setAccountType(int type) {
        accountType = type;
    }

    /** Milliseconds. */
    public static void setTimeout(int millis) {
        timeout = millis;
    }
}
