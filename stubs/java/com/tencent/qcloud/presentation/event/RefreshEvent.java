// Stand-in for the Tencent IM demo presentation layer (com.tencent.qcloud.presentation, v3 era): only what the app calls.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.ImCore;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/** Notifies observers (no argument) when the IM cache was reloaded at login. */
public class RefreshEvent extends Observable implements TIMRefreshListener {
    private static final RefreshEvent INSTANCE = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return INSTANCE;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        ImCore.observedByApp(this);
        return config.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        setChanged();
        notifyObservers();
    }
}
