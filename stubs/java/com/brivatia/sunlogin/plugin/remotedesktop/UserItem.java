// Stand-in for the remote-desktop SDK's UserItem: one login session of the remote host.
package com.brivatia.sunlogin.plugin.remotedesktop;

public class UserItem {
    public final int id;
    public final String name;

    public UserItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
