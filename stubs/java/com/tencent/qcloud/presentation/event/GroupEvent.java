// Stand-in for the Tencent IM demo presentation layer (com.tencent.qcloud.presentation, v3 era): only what the app calls.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.ImCore;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.Observable;

/** Notifies observers with a NotifyCmd when a cached group is added, updated or deleted. */
public class GroupEvent extends Observable implements TIMGroupAssistantListener {
    private static final GroupEvent INSTANCE = new GroupEvent();

    public static GroupEvent getInstance() {
        return INSTANCE;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        ImCore.observedByApp(this);
        return config.setGroupAssistantListener(this);
    }

    @Override
    public void onGroupAdd(TIMGroupCacheInfo info) {
        notify(NotifyType.ADD, info);
    }

    @Override
    public void onGroupDelete(String groupId) {
        notify(NotifyType.DEL, groupId);
    }

    @Override
    public void onGroupUpdate(TIMGroupCacheInfo info) {
        notify(NotifyType.UPDATE, info);
    }

    private void notify(NotifyType type, Object data) {
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }

    public enum NotifyType {
        ADD, DEL, UPDATE
    }

    public static class NotifyCmd {
        public final NotifyType type;
        /** TIMGroupCacheInfo for ADD / UPDATE, the group id for DEL. */
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
