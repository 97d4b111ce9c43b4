// Stand-in for the Tencent IM demo presentation layer (com.tencent.qcloud.presentation, v3 era): only what the app calls.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** Feeds the conversation list: the user's groups, new messages and group changes. */
public class ConversationPresenter implements Observer {
    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        MessageEvent.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
    }

    /** Reloads the groups, then initView with their conversations and updateMessage with each last message. */
    public void refreshConversation() {
        TIMGroupManagerExt.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupCacheInfo>>() {
            @Override
            public void onError(int code, String desc) {
                show();
            }

            @Override
            public void onSuccess(List<TIMGroupCacheInfo> groups) {
                show();
            }
        });
    }

    /** From the cache (kept when the reload failed). */
    private void show() {
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        view.initView(list);
        for (TIMConversation c : list) {
            List<TIMMessage> last = c.getLastMsgs(1);
            if (!last.isEmpty()) view.updateMessage(last.get(0));
        }
        view.refresh();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof TIMMessage) {
            view.updateMessage((TIMMessage) arg);
        } else if (o instanceof MessageEvent) {
            view.refresh();
        } else if (arg instanceof GroupEvent.NotifyCmd) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) arg;
            if (cmd.type == GroupEvent.NotifyType.DEL) view.removeConversation((String) cmd.data);
            else if (cmd.type == GroupEvent.NotifyType.UPDATE) view.updateGroupInfo((TIMGroupCacheInfo) cmd.data);
            else show();
        } else if (o instanceof RefreshEvent) {
            refreshConversation();
        }
    }
}
