// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
