// Stand-in for the remote-desktop SDK's PluginParam (JNI, P2P): only what the app calls.
package com.brivatia.sunlogin.bean;

/** Where a plugin connects: the host's address and session, as scanned from its QR code. */
public class PluginParam {
    private String address;
    private String session;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
