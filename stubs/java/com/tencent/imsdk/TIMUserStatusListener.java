// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    /** Another login of the same identifier ended this session. */
    void onForceOffline();

    /** The server expired this session's userSig. */
    void onUserSigExpired();
}
