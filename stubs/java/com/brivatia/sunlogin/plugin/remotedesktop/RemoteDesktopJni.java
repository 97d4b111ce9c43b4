// Stand-in for the remote-desktop SDK's desktop plugin (JNI, P2P): no host link; statuses and generated frames on the
// main looper, every input call recorded in JavaPlugin.calls.
package com.brivatia.sunlogin.plugin.remotedesktop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteDesktopJni extends JavaPlugin {
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private static final long FRAME_MS = 500;
    private static RemoteDesktopJni sInstance;
    private final List<IRemoteDesktopListener> mListeners = new CopyOnWriteArrayList<>();
    private final Paint mPaint = new Paint();
    private Bitmap mBitmap;
    /** Bumped by every connect and cancel, so frames of an older connection stop. */
    private int mConnection;
    private int mScreen;
    private int mCursorX = WIDTH / 2;
    private int mCursorY = HEIGHT / 2;
    private long mFrames;

    public static synchronized RemoteDesktopJni getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteDesktopJni();
        }
        return sInstance;
    }

    public void addRemoteDesktopListener(IRemoteDesktopListener l) {
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeRemoteDesktopListener(IRemoteDesktopListener l) {
        mListeners.remove(l);
    }

    /**
     * Reports 0 (p2p connecting), 6 (p2p ok), 2 (logging in), 3 (connected), 5 (plugin connected), then the
     * screens and display size, then a frame every FRAME_MS until cancelled. Without an address or session it
     * reports 4 (disconnected).
     */
    public boolean ConnectPlugin(PluginParam param) {
        record("ConnectPlugin", param.getAddress(), param.getSession());
        final int connection = ++mConnection;
        if (TextUtils.isEmpty(param.getAddress()) || TextUtils.isEmpty(param.getSession())) {
            post(() -> status(4), 0);
            return false;
        }
        post(() -> {
            for (int s : new int[]{0, 6, 2, 3, 5}) {
                status(s);
            }
            for (IRemoteDesktopListener l : mListeners) {
                l.onEnumScreen(GetScreenCount());
                l.onDisplayChanged(WIDTH, HEIGHT, 32);
            }
            frame(connection);
        }, 0);
        return true;
    }

    public void CancelPlugin() {
        record("CancelPlugin");
        mConnection++;
        post(() -> status(4), 0);
    }

    private void frame(final int connection) {
        if (connection != mConnection) {
            return;
        }
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        }
        // A plain desktop: one colour per screen, a taskbar strip and the pointer.
        Canvas c = new Canvas(mBitmap);
        c.drawColor(mScreen == 0 ? 0xFF1E5AA8 : 0xFF2E7D4F);
        mPaint.setColor(0xFF202020);
        c.drawRect(0, HEIGHT - 40, WIDTH, HEIGHT, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        c.drawRect(mCursorX, mCursorY, mCursorX + 8, mCursorY + 12, mPaint);
        mFrames++;
        for (IRemoteDesktopListener l : mListeners) {
            l.onNewFrame(0);
        }
        post(() -> frame(connection), FRAME_MS);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public long getTotalFrame() {
        return mFrames;
    }

    public int GetDisplaySizeWidth() {
        return WIDTH;
    }

    public int GetDisplaySizeHeight() {
        return HEIGHT;
    }

    public int GetScreenCount() {
        return 2;
    }

    public int getScreenIndex() {
        return mScreen;
    }

    public void SwitchScreen(final int index) {
        record("SwitchScreen", index);
        mScreen = index;
        post(() -> {
            for (IRemoteDesktopListener l : mListeners) {
                l.onSwitchScreenEvent(0);
            }
        }, 0);
    }

    public UserItem[] EnumUsers() {
        return new UserItem[]{new UserItem(1, "Administrator"), new UserItem(2, "Teacher")};
    }

    /** The host logs the chosen session in again: 2 (logging in), then 3 (connected). */
    public void SwitchUser(String name, int userId) {
        record("SwitchUser", name, userId);
        post(() -> {
            status(2);
            status(3);
        }, 0);
    }

    public void EnableControl(boolean enable) {
        record("EnableControl", enable);
    }

    public void SendKeyDown(String key, int flags) {
        record("SendKeyDown", key, flags);
    }

    public void SendKeyUp(String key, int flags) {
        record("SendKeyUp", key, flags);
    }

    public void SendHotKeyMessage(String key, String modifier) {
        record("SendHotKeyMessage", key, modifier);
    }

    public void SendStringMessage(String text, int length) {
        record("SendStringMessage", text, length);
    }

    public void SendWinL() {
        record("SendWinL");
    }

    public void ShutdownRemote() {
        record("ShutdownRemote");
    }

    public void RestartRemote() {
        record("RestartRemote");
    }

    public void SendSingleTouch(int x, int y, int isDown, int pointerId) {
        record("SendSingleTouch", x, y, isDown, pointerId);
    }

    public void SendMouseHover(String button, int x, int y, boolean abs) {
        mouse("SendMouseHover", button, x, y, abs);
    }

    public void SendMouseMove(String button, int x, int y, boolean abs) {
        mouse("SendMouseMove", button, x, y, abs);
    }

    public void SendMouseLBDown(String button, int x, int y, boolean abs) {
        mouse("SendMouseLBDown", button, x, y, abs);
    }

    public void SendMouseLBUp(String button, int x, int y, boolean abs) {
        mouse("SendMouseLBUp", button, x, y, abs);
    }

    public void SendMouseRBDown(String button, int x, int y, boolean abs) {
        mouse("SendMouseRBDown", button, x, y, abs);
    }

    public void SendMouseRBUp(String button, int x, int y, boolean abs) {
        mouse("SendMouseRBUp", button, x, y, abs);
    }

    public void SendMouseWheel(String button, int x, int y, int delta, boolean abs) {
        record("SendMouseWheel", button, x, y, delta, abs);
    }

    public void SendMouseHWheel(String button, int x, int y, int delta, boolean abs) {
        record("SendMouseHWheel", button, x, y, delta, abs);
    }

    private void mouse(String name, String button, int x, int y, boolean abs) {
        record(name, button, x, y, abs);
        mCursorX = x;
        mCursorY = y;
    }
}
