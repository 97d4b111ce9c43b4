// Stand-in for the remote-desktop SDK's sound plugin (JNI, P2P): no sound; statuses on the main looper, calls recorded.
package com.brivatia.sunlogin.plugin.remotesoundchat;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteSoundChatJni extends JavaPlugin {
    private final List<IRemoteSoundChatListener> mListeners = new CopyOnWriteArrayList<>();

    public void addRemoteSoundChatListener(IRemoteSoundChatListener l) {
        mListeners.add(l);
    }

    public void removeRemoteSoundChatListener(IRemoteSoundChatListener l) {
        mListeners.remove(l);
    }

    /** Reports 3 (connected), or 4 (disconnected) without an address or session. */
    public boolean ConnectPlugin(PluginParam param) {
        record("Sound.ConnectPlugin", param.getAddress(), param.getSession());
        boolean ok = !TextUtils.isEmpty(param.getAddress()) && !TextUtils.isEmpty(param.getSession());
        report(ok ? 3 : 4);
        return ok;
    }

    public void CancelPlugin() {
        record("Sound.CancelPlugin");
        report(4);
    }

    public void startCapture() {
        record("Sound.startCapture");
    }

    public void stopCapture() {
        record("Sound.stopCapture");
    }

    private void report(final int nStatus) {
        post(() -> {
            for (IRemoteSoundChatListener l : mListeners) {
                l.onStatusChanged(nStatus, 0);
            }
        }, 0);
    }
}
