// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

/** The logged-in user's membership of a group. */
public class TIMGroupSelfInfo extends TIMGroupMemberInfo {
    private final TIMGroupReceiveMessageOpt recvOpt;

    public TIMGroupSelfInfo(String identifier, TIMGroupMemberRoleType role, TIMGroupReceiveMessageOpt recvOpt) {
        super(identifier, role);
        this.recvOpt = recvOpt;
    }

    public TIMGroupReceiveMessageOpt getRecvMsgOption() {
        return recvOpt;
    }
}
