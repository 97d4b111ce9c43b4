// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

import android.content.Context;

/**
 * An offline push offered to the app's listener. None is ever created here (see
 * TIMManager.setOfflinePushListener), so the members the listener calls have nothing to do.
 */
public class TIMOfflinePushNotification {
    private TIMOfflinePushNotification() {
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    public void doNotify(Context context, int iconId) {
    }
}
