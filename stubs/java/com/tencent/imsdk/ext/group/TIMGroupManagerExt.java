// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.ImCore;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/** Group calls; each refreshes the group cache with what the server answers. Callbacks on the main looper. */
public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    /** Reloads the user's groups (im/groups) into the cache. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupCacheInfo>> cb) {
        ImCore.run(ImCore::fetchGroups, list -> {
            ImCore.applyGroups(list);
            cb.onSuccess(new ArrayList<>(ImCore.groups.values()));
        }, cb::onError);
    }

    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        ImCore.run(() -> {
            List<ImCore.Group> list = new ArrayList<>();
            for (String id : groupIds) {
                list.add(ImCore.fetchGroup(id));
            }
            return list;
        }, list -> {
            List<TIMGroupDetailInfo> out = new ArrayList<>();
            for (ImCore.Group g : list) {
                ImCore.putGroup(g, false);
                out.add(g.info.getGroupInfo());
            }
            cb.onSuccess(out);
        }, cb::onError);
    }

    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        ImCore.run(() -> ImCore.fetchGroup(groupId), g -> {
            ImCore.putGroup(g, false);
            cb.onSuccess(g.info.getSelfInfo());
        }, cb::onError);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        ImCore.run(() -> ImCore.fetchMembers(groupId), cb::onSuccess, cb::onError);
    }

    /** Owner or admin only (else 10004). */
    public void modifyGroupName(String groupId, String name, TIMCallBack cb) {
        modify(groupId, "name", name, cb);
    }

    public void modifyGroupNotification(String groupId, String notification, TIMCallBack cb) {
        modify(groupId, "notification", notification, cb);
    }

    public void modifyGroupFaceUrl(String groupId, String faceUrl, TIMCallBack cb) {
        modify(groupId, "faceUrl", faceUrl, cb);
    }

    /** Sets the user's own receive option in the group (the only member setting here). */
    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack cb) {
        change(() -> ImCore.post("im/recvopt", "groupId", param.groupId, "opt", param.recvOpt), param.groupId, cb);
    }

    private void modify(String groupId, String field, String value, TIMCallBack cb) {
        change(() -> ImCore.post("im/modify", "groupId", groupId, field, value), groupId, cb);
    }

    /** Runs the call, then reloads the group and reports it to the group listener as updated. */
    private void change(ImCore.Job<?> call, String groupId, TIMCallBack cb) {
        ImCore.run(() -> {
            call.run();
            return ImCore.fetchGroup(groupId);
        }, g -> {
            ImCore.putGroup(g, true);
            ImCore.<ImCore.Group>ok(cb).done(g);
        }, ImCore.err(cb));
    }

    public static class ModifyMemberInfoParam {
        private final String groupId;
        private TIMGroupReceiveMessageOpt recvOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

        /** identifier: the member; only the logged-in user's own settings can change. */
        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
        }

        public void setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) {
            recvOpt = opt;
        }
    }
}
