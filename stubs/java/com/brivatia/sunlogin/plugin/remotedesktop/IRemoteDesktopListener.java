// Stand-in for the remote-desktop SDK's desktop listener: only what the app calls.
package com.brivatia.sunlogin.plugin.remotedesktop;

public interface IRemoteDesktopListener {
    void onNewFrame(int nError);

    int onDisplayChanged(int width, int height, int bpp);

    void onKickUser(int nError);

    void OnScreenResolutionListReceived();

    int onSwitchScreenEvent(int errorcode);

    void onEnumScreen(int count);
}
