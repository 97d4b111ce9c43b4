package com.yc.boardclient.model.im;

import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

/**
 * 当前用户所在群组的本地缓存: membership, own role and receive option of each group, read from the
 * IM client's group cache (filled at IM sign-in, kept up to date by its group events).
 */
public class GroupInfo {

    private static final GroupInfo INSTANCE = new GroupInfo();

    private GroupInfo() {
    }

    public static GroupInfo getInstance() {
        return INSTANCE;
    }

    public boolean isInGroup(String groupId) {
        return getSelfInfo(groupId) != null;
    }

    /**
     * Null when the user is not in the group.
     */
    public TIMGroupMemberRoleType getRole(String groupId) {
        TIMGroupSelfInfo selfInfo = getSelfInfo(groupId);
        return selfInfo == null ? null : selfInfo.getRole();
    }

    /**
     * Never null: a group not in the cache gets the default, ReceiveAndNotify.
     */
    public TIMGroupReceiveMessageOpt getMessageOpt(String groupId) {
        TIMGroupSelfInfo selfInfo = getSelfInfo(groupId);
        return selfInfo == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : selfInfo.getRecvMsgOption();
    }

    private TIMGroupSelfInfo getSelfInfo(String groupId) {
        TIMGroupCacheInfo cacheInfo = TIMGroupAssistant.getInstance().getGroupCacheInfo(groupId);
        return cacheInfo == null ? null : cacheInfo.getSelfInfo();
    }
}
