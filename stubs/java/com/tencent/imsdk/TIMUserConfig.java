// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

/** Listeners of the logged-in user; applied with TIMManager.setUserConfig. */
public class TIMUserConfig {
    TIMUserStatusListener statusListener;
    TIMConnListener connListener;
    TIMRefreshListener refreshListener;
    TIMGroupAssistantListener groupListener;
    TIMMessageRevokedListener revokedListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener l) {
        statusListener = l;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener l) {
        connListener = l;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener l) {
        refreshListener = l;
        return this;
    }

    public TIMUserConfig setGroupAssistantListener(TIMGroupAssistantListener l) {
        groupListener = l;
        return this;
    }

    public TIMUserConfig setMessageRevokedListener(TIMMessageRevokedListener l) {
        revokedListener = l;
        return this;
    }
}
