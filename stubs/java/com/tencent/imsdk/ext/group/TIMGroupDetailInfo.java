// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk.ext.group;

/** A group's details (fields filled from the protocol's Group JSON). */
public class TIMGroupDetailInfo {
    private String groupId;
    private String name;
    private String faceUrl;
    private String introduction;
    private String notification;
    private String owner;
    private long memberNum;
    private long createTime;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return name == null ? "" : name;
    }

    /** The server has one kind of group: a private (work) group. */
    public String getGroupType() {
        return "Private";
    }

    public String getGroupOwner() {
        return owner == null ? "" : owner;
    }

    public String getGroupIntroduction() {
        return introduction == null ? "" : introduction;
    }

    public String getGroupNotification() {
        return notification == null ? "" : notification;
    }

    public String getFaceUrl() {
        return faceUrl == null ? "" : faceUrl;
    }

    public long getMemberNum() {
        return memberNum;
    }

    /** Seconds. */
    public long getCreateTime() {
        return createTime;
    }
}
