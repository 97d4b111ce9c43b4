/*
 * Lists group conversations and keeps that list current. loadData builds a ConversationPresenter
 * around this fragment. The ConversationView methods below then handle four kinds of input: the
 * full list in initView, single new messages in updateMessage, removals, and group-info changes.
 * Each of them edits the adapter's own data list in place. refresh is the common last step: it
 * sorts that list, redraws it and reports to a MainFragment parent whether any unread messages
 * remain. Tapping a row opens that conversation's detail screen.
 */
package com.yc.boardclient.views.chat;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.common.collect.Lists;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.enums.UserType;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.conv.Conversation;
import com.yc.boardclient.model.conv.NormalConversation;
import com.yc.boardclient.model.msg.MessageFactory;
import com.yc.boardclient.views.adapter.ConversationAdapter;
import com.yc.boardclient.views.base.BaseRefreshFragment;
import com.yc.boardclient.views.base.MainFragment;
import com.yc.boardclient.views.login.QrScanFragment;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.event.BusUtil;
import com.yc.framework.android.ui.IPresenter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 会话界面显示
 */

@SuppressWarnings("ConstantConditions")
public class ConversationFragment extends BaseRefreshFragment<IPresenter, Conversation, BaseViewHolder> implements ConversationView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.top_bar)
    TopBar topBar;

    private ConversationPresenter conversationPresenter;

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected ConversationAdapter createAdapter() {
        return new ConversationAdapter();
    }

    @Override
    protected void initView() {
        topBar.setTitle("会话");
        // Only teacher accounts get the scan button in the top bar; tapping it posts an event that
        // starts the QR scan screen.
        if (AppContext.getCurrentUser().userType == UserType.TEACHER.getIndex()) {
            topBar.setMoreAction(R.mipmap.scanner, view -> navigatorToQrScan());
        }
        ViewHelper.setSwipeRefreshLayoutStyle(mSwipeRefreshLayout);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        // The presenter is created here, not in initView, so it stays null until loading starts;
        // onRefresh checks for that.
        conversationPresenter = new ConversationPresenter(this);
        conversationPresenter.refreshConversation();
    }

    @Override
    public void onSupportVisible() {
        // Re-sorts and redraws each time the fragment becomes visible, so changed unread counts
        // show up; onResume does the same.
        refresh();
    }

    @Override
    public void onRefresh() {
        if (conversationPresenter != null) {
            conversationPresenter.refreshConversation();
        }
        // The spinner stops at once, without waiting for the presenter; the list only changes when
        // the callbacks arrive.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        List<Conversation> conversations = Lists.newArrayList();
        // Only Group conversations are kept, each wrapped as a NormalConversation; an input with
        // none leaves the adapter empty.
        for (TIMConversation item : conversationList) {
            if (item.getType() == TIMConversationType.Group) {
                conversations.add(new NormalConversation(item));
            }
        }
        // Nothing is sorted here; the order is set the next time refresh runs.
        mAdapter.setNewData(conversations);
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // Only group conversations are listed, as in initView.
        if (message == null || message.getConversation().getType() != TIMConversationType.Group) {
            return;
        }
        // A fresh wrapper is built only to look for a match, since the lookup relies on
        // Conversation's equals.
        NormalConversation conversation = new NormalConversation(message.getConversation());
        List<Conversation> conversationList = mAdapter.getData();
        for (Iterator<Conversation> iterator = conversationList.iterator(); iterator.hasNext(); ) {
            Conversation c = iterator.next();
            //如果会话已经存在，则更新会话内容
            if (conversation.equals(c)) {
                // The existing instance is reused so its state is kept; it is taken out here,
                // appended again below, and the sort in refresh then places it.
                conversation = (NormalConversation) c;
                iterator.remove();
                break;
            }
        }
        conversation.setLastMessage(MessageFactory.getMessage(message));
        // Appending to getData() edits the adapter's list directly; refresh below sorts it and
        // notifies the adapter.
        conversationList.add(conversation);
        refresh();
    }

    @Override
    public void refresh() {
        // Uses Conversation's natural order, which Collections.sort requires Conversation to
        // define through Comparable.
        Collections.sort(mAdapter.getData());
        mAdapter.notifyDataSetChanged();

        // The flag goes only to a MainFragment parent and is true when the total is zero; for
        // example, rows with 2 and 0 unread give a total of 2 and pass false.
        if (getParentFragment() != null && getParentFragment() instanceof MainFragment) {
            ((MainFragment) getParentFragment()).setMsgUnread(getTotalUnreadNum() == 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void updateFriendshipMessage() {
        //什么也不干
    }

    @Override
    public void removeConversation(String identify) {
        // Removes only the first row whose identify matches; TextUtils.equals also treats two
        // nulls as equal.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            Conversation conversation = mAdapter.getItem(i);
            if (conversation != null && TextUtils.equals(conversation.getIdentify(), identify)) {
                mAdapter.remove(i);
                break;
            }
        }
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        // Only the matching row is redrawn; its data object is not replaced.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            Conversation conversation = mAdapter.getItem(i);
            if (conversation != null && TextUtils.equals(conversation.getIdentify(), info.getGroupInfo().getGroupId())) {
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 获取当前会话列表中的未读总数
     */
    private long getTotalUnreadNum() {
        // Adds up each conversation's unread count as a long; an empty list gives 0.
        long num = 0L;
        for (Conversation conversation : mAdapter.getData()) {
            num += conversation.getUnreadNum();
        }
        return num;
    }

    @Override
    public boolean canSwipeBack() {
        return false;
    }

    private void navigatorToQrScan() {
        BusUtil.post(new AppEvent.StartBrother(QrScanFragment.newInstance()));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item is ignored; otherwise the conversation opens its own detail screen from the
        // host activity.
        Conversation conversation = (Conversation) adapter.getItem(position);
        if (conversation != null) {
            conversation.navToDetail(getActivity());
        }
    }
}
