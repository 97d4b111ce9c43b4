// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk.ext.group;

/** Changes of the cached groups; set with TIMUserConfig.setGroupAssistantListener. */
public interface TIMGroupAssistantListener {
    void onGroupAdd(TIMGroupCacheInfo info);

    void onGroupDelete(String groupId);

    void onGroupUpdate(TIMGroupCacheInfo info);
}
