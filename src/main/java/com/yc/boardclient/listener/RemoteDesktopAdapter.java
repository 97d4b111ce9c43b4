/*
 * Implements every remote desktop listener method as a no-op, so subclasses override only the
 * events they need.
 */
package com.yc.boardclient.listener;

import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;

public class RemoteDesktopAdapter implements IRemoteDesktopListener {

    @Override
    public void onNewFrame(int nError) {

    }

    @Override
    public int onDisplayChanged(int width, int height, int bpp) {
        // Returns 0 unless a subclass overrides it to supply another value.
        return 0;
    }

    @Override
    public void onKickUser(int nError) {

    }

    @Override
    public void OnScreenResolutionListReceived() {

    }

    @Override
    public int onSwitchScreenEvent(int errorcode) {
        // Also returns 0 unless a subclass overrides it.
        return 0;
    }

    @Override
    public void onEnumScreen(int count) {

    }
}
