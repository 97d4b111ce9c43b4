// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Leaves the group (the owner may not: 10004). */
    public void quitGroup(String groupId, TIMCallBack cb) {
        leave("im/quit", groupId, cb);
    }

    /** Dismisses the group (owner only, else 10004). */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        leave("im/dismiss", groupId, cb);
    }

    private void leave(String path, String groupId, TIMCallBack cb) {
        ImCore.run(() -> ImCore.post(path, "groupId", groupId), v -> {
            ImCore.dropGroup(groupId);
            ImCore.<Object>ok(cb).done(v);
        }, ImCore.err(cb));
    }
}
