// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Entry point: config, login, conversations. Call it on the main thread. */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        ImCore.sdkConfig = config;
        ImCore.bind((Application) context.getApplicationContext());
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        ImCore.userConfig = config;
    }

    /**
     * The service pushes offline only to a client that reported itself in the background
     * (doBackground), which this app never does: the listener is never called.
     */
    public void setOfflinePushListener(TIMOfflinePushListener listener) {
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!ImCore.messageListeners.contains(listener)) ImCore.messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        ImCore.messageListeners.remove(listener);
    }

    /** im/login, then loads the groups and starts polling; cb on the main looper. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        ImCore.login(identifier, userSig, cb);
    }

    /** Stops polling, im/logout, clears the cache. */
    public void logout(TIMCallBack cb) {
        ImCore.logout(cb);
    }

    /** Null when nobody is logged in. */
    public String getLoginUser() {
        return ImCore.user;
    }

    /** One Group conversation per cached group (loaded at login, refreshed by TIMGroupManagerExt.getGroupList). */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (String id : ImCore.groups.keySet()) {
            list.add(getConversation(TIMConversationType.Group, id));
        }
        return list;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation c = ImCore.convs.get(peer);
        if (c == null) ImCore.convs.put(peer, c = new TIMConversation(type, peer));
        return c;
    }
}
