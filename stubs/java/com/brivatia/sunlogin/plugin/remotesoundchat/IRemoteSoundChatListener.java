// Stand-in for the remote-desktop SDK's sound listener: only what the app calls.
package com.brivatia.sunlogin.plugin.remotesoundchat;

public interface IRemoteSoundChatListener {
    void onStatusChanged(int nStatus, int nError);
}
