// Stand-in for the remote-desktop SDK's plugin base (JNI, P2P): no host link; statuses on the main looper, calls recorded.
package com.brivatia.sunlogin.plugin;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JavaPlugin {
    /**
     * Every call that reached the SDK, one line each: the method name, then its arguments separated by
     * spaces, empty strings left out, e.g. "SendHotKeyMessage c LCONTROL", "SendMouseLBDown 640 360 true".
     * The sound plugin's lines start with "Sound.".
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<IConnectorListener> mConnectorListeners = new CopyOnWriteArrayList<>();

    public interface IConnectorListener {
        void onStatusChanged(int nStatus, int nError);
    }

    public void addConnectorListener(IConnectorListener l) {
        if (!mConnectorListeners.contains(l)) {
            mConnectorListeners.add(l);
        }
    }

    public void removeConnectorListener(IConnectorListener l) {
        mConnectorListeners.remove(l);
    }

    protected static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object a : args) {
            if (!"".equals(a)) {
                sb.append(' ').append(a);
            }
        }
        calls.add(sb.toString());
    }

    protected static void post(Runnable r, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }

    /** Tells the connector listeners, on the caller's thread. */
    protected void status(int nStatus) {
        for (IConnectorListener l : mConnectorListeners) {
            l.onStatusChanged(nStatus, 0);
        }
    }
}
