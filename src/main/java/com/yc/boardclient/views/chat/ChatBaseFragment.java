/*
 * Base chat screen that implements the IM SDK's ChatView callbacks over a RecyclerView backed by a
 * ChatAdapter. Arguments built by setBundle supply the conversation id and type, and loadData
 * creates and starts a ChatPresenter. The ChatView methods below then take in loaded, sent, failed
 * and revoked messages. Scrolling to the top and stopping there asks the presenter for older
 * messages. On pause the presenter is asked to mark messages read, and it is stopped on destroy.
 */
package com.yc.boardclient.views.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.yc.boardclient.R;
import com.yc.boardclient.model.msg.CustomMessage;
import com.yc.boardclient.model.msg.Message;
import com.yc.boardclient.model.msg.MessageFactory;
import com.yc.boardclient.utils.MediaUtil;
import com.yc.boardclient.views.adapter.ChatAdapter;
import com.yc.boardclient.views.base.BaseChildFragment;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.widget.bug.LinearLayoutManagerWrapper;

import java.util.List;

public abstract class ChatBaseFragment<P extends IPresenter> extends BaseChildFragment<P> implements ChatView {

    protected RecyclerView mRecyclerView;
    protected ChatAdapter mAdapter;
    protected ChatPresenter mChatPresenter;

    protected String mConversationId;
    protected TIMConversationType mConversationType;

    /**
     * The keys written here are the ones initView reads back for the conversation id and type.
     */
    protected static Bundle setBundle(String title, String id, TIMConversationType type) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("CONVERSATION_ID", id);
        bundle.putSerializable("CONVERSATION_TYPE", type);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_chat;
    }

    @Override
    protected void initData(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.initData(view, savedInstanceState);
        // Builds the list after the parent's setup, because the adapter must exist before any
        // showMessage call.
        initRecyclerView(view);
    }

    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mConversationId = bundle.getString("CONVERSATION_ID");
            mConversationType = (TIMConversationType) bundle.getSerializable("CONVERSATION_TYPE");
        }
        // A missing id or type only shows a toast and leaves mChatPresenter unset here.
        if (null == mConversationType || TextUtils.isEmpty(mConversationId)) {
            ToastUtils.showShort("聊天页面未知异常");
        } else {
            mChatPresenter = new ChatPresenter(this, mConversationId, mConversationType);
        }
    }

    @Override
    protected void loadData() {
        mChatPresenter = new ChatPresenter(this, mConversationId, mConversationType);
        mChatPresenter.start();
    }


    @SuppressLint("ClickableViewAccessibility")
    protected void initRecyclerView(@NonNull View rootView) {
        mRecyclerView = rootView.findViewById(R.id.rv_chat);
        mAdapter = createAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Position of the first visible row, updated on every scroll so the idle check sees
            // where scrolling stopped.
            private int firstItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滑到顶部停止时加载更早的消息
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstItem == 0) {
                    List<Message> messageList = mAdapter.getData();
                    // An empty list passes null; otherwise the top row's message is passed as the
                    // anchor for loading earlier messages.
                    mChatPresenter.getMessage(ObjectUtils.isEmpty(messageList) ? null : messageList.get(0).getMessage());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        });
    }

    protected ChatAdapter createAdapter() {
        return new ChatAdapter();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Asks the presenter to mark messages read and stops shared media playback when the screen
        // leaves the foreground.
        mChatPresenter.readMessages();
        MediaUtil.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mChatPresenter.stop();
    }

    /**
     * 显示消息
     */
    @Override
    public void showMessage(List<TIMMessage> messages) {
        // Each kept message is inserted at index 0, so the batch is reversed above the existing
        // rows: a batch [c, b, a] puts a, b, c at the top. Messages that are null, deleted or
        // custom are skipped and not counted.
        int newMsgNum = 0;
        for (int i = 0; i < messages.size(); ++i) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if (mMessage == null) continue;
            if (messages.get(i).status() == TIMMessageStatus.HasDeleted) continue;
            if (mMessage instanceof CustomMessage) continue;//屏蔽自定义消息显示
            // Counts the rows inserted. For example, if 3 of 5 messages are kept, the list scrolls
            // to position 3, the first row below the new ones.
            newMsgNum++;
            if (i != messages.size() - 1) {
                // Passes batch entry i+1, which is inserted next and so lands directly above this
                // row; the final entry has no such neighbour and gets null.
                mMessage.setHasTime(messages.get(i + 1));
                mAdapter.addData(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                mAdapter.addData(0, mMessage);
            }
        }
        hideLoading();
        mAdapter.notifyDataSetChanged();
        mRecyclerView.smoothScrollToPosition(newMsgNum);
    }

    /**
     * 显示消息
     */
    @Override
    public void showMessage(TIMMessage timMessage) {
        // A null message only redraws the current rows.
        if (timMessage == null) {
            mAdapter.notifyDataSetChanged();
        } else {
            Message msg = MessageFactory.getMessage(timMessage);
            if (msg == null) return;
            if (msg instanceof CustomMessage) return; //屏蔽自定义消息显示

            // A single message is appended at the bottom, and its time is compared with the
            // current last row.
            Message message = mAdapter.getLastMessage();
            msg.setHasTime(message == null ? null : message.getMessage());
            mAdapter.addData(msg);
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * 消息条目变更
     */
    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
        // Every row whose message matches the locator is redrawn in place; no row is removed.
        for (int i = 0; i < mAdapter.getData().size(); ++i) {
            Message message = mAdapter.getItem(i);
            if (message == null) continue;
            TIMMessageExt ext = new TIMMessageExt(message.getMessage());
            if (ext.checkEquals(locator)) {
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 清除所有消息
     */
    @Override
    public void clearAllMessage() {
        // Passing null empties the adapter's data.
        mAdapter.setNewData(null);
    }

    /**
     * 发送消息成功
     */
    @Override
    public void onSendMessageSuccess(TIMMessage timMessage) {
        // A successful send is handled the same way as a single incoming message, appended at the
        // end.
        showMessage(timMessage);
    }

    /**
     * 发送消息失败
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage timMessage) {
        // Rows are matched by unique message id, and only matching rows get the warning text and a
        // redraw; any other failure code redraws the whole list.
        long id = timMessage.getMsgUniqueId();
        if (code == 80001) {
            //发送消息内容包含敏感词
            for (int i = 0; i < mAdapter.getData().size(); ++i) {
                Message message = mAdapter.getItem(i);
                if (message == null) continue;
                if (message.getMessage() == null
                        || message.getMessage().getMsgUniqueId() != id) continue;
                message.setDesc(getString(R.string.chat_content_bad));
                mAdapter.notifyItemChanged(i);

            }
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 正在发送消息
     */
    @Override
    public void sending() {

    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
