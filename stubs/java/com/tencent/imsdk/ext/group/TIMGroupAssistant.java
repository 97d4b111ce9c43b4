// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.ImCore;

/** Synchronous reads of the group cache (main thread). */
public class TIMGroupAssistant {
    private static final TIMGroupAssistant INSTANCE = new TIMGroupAssistant();

    public static TIMGroupAssistant getInstance() {
        return INSTANCE;
    }

    /** Null when the group is not cached (not a member, or not loaded yet). */
    public TIMGroupCacheInfo getGroupCacheInfo(String groupId) {
        return ImCore.groups.get(groupId);
    }
}
