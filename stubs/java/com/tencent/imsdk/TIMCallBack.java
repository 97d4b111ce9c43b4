// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

/** Result of a call without a value; called on the main looper. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
