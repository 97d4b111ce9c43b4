// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk.ext.message;

/** Set with TIMUserConfig.setMessageRevokedListener. */
public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
