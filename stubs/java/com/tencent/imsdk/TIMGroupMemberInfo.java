// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

/** A group member as the server lists it (fields filled from its JSON). */
public class TIMGroupMemberInfo {
    private String identifier;
    private String nameCard;
    private String avatar;
    private TIMGroupMemberRoleType role;
    private long joinTime;

    TIMGroupMemberInfo() {
    }

    protected TIMGroupMemberInfo(String identifier, TIMGroupMemberRoleType role) {
        this.identifier = identifier;
        this.role = role;
    }

    public String getUser() {
        return identifier;
    }

    public String getNameCard() {
        return nameCard == null ? "" : nameCard;
    }

    public String getFaceUrl() {
        return avatar == null ? "" : avatar;
    }

    public TIMGroupMemberRoleType getRole() {
        return role == null ? TIMGroupMemberRoleType.Normal : role;
    }

    /** Seconds. */
    public long getJoinTime() {
        return joinTime;
    }
}
