// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

public class TIMSdkConfig {
    boolean logPrint = true;
    TIMLogLevel logLevel = TIMLogLevel.DEBUG;

    /** The stub server needs no app id. */
    public TIMSdkConfig(int sdkAppId) {
    }

    /** Off: the client writes no warnings to logcat. */
    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    /** There is no crash reporting here. */
    public TIMSdkConfig enableCrashReport(boolean enable) {
        return this;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        logLevel = level;
        return this;
    }
}
