// Stand-in for the Tencent IM demo presentation layer (com.tencent.qcloud.presentation, v3 era): only what the app calls.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/** Friendship changes: the server has no friend lists, so this never notifies. */
public class FriendshipEvent extends Observable {
    private static final FriendshipEvent INSTANCE = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return INSTANCE;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
