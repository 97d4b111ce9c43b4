/*
 * Shows the current user's messages page by page, with a banner counting the unread ones, and
 * marks a message read when it is opened. PageUtil drives paging: it calls onLoadData with a page
 * index and size, the presenter runs the search, and searchMessageSuccess hands the page back to
 * PageUtil and recounts unread messages over everything the adapter now holds. Opening an unread
 * item updates the count, the row and the server together without reloading the list.
 */
package com.yc.boardclient.views.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.contract.MessageContract;
import com.yc.boardclient.model.Message;
import com.yc.boardclient.model.request.MessageRequest;
import com.yc.boardclient.model.request.PageExt;
import com.yc.boardclient.presenter.MessagePresenter;
import com.yc.boardclient.utils.PageUtil;
import com.yc.boardclient.views.adapter.MessageAdapter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.views.dialog.MessageDialog;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.page.PageHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseStatusBarFragment<MessageContract.MessagePresenter> implements MessageContract.MessageView, PageHelper.OnLoadDataListener {

    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.tv_unread_message)
    TextView tvUnreadMessage;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv_message)
    RecyclerView rvMessage;
    @BindView(R.id.root)
    LinearLayout root;

    private List<Message> messages;
    private MessageAdapter messageAdapter;
    private PageUtil<Message, BaseViewHolder> pageUtil;
    /**
     * Unread messages among those loaded; recounted after each page arrives and lowered by one for
     * each unread message opened.
     */
    private int unReadCount = 0;

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_message;
    }

    @Override
    protected void initData() {
        // The adapter built in initView works on this list.
        messages = new ArrayList<>();
    }

    @Override
    protected void initView() {
        initToolbar();

        //消息列表
        rvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter = new MessageAdapter(messages);
        rvMessage.setAdapter(messageAdapter);
        pageUtil = new PageUtil<>(rvMessage, refreshLayout, messageAdapter);
        pageUtil.firstFetchData();
        pageUtil.setOnLoadDataListener(this);
        messageAdapter.setOnItemClickListener((adapter, view, position) -> {
            Message message = (Message) adapter.getItem(position);
            if (message != null) {
                MessageDialog messageDialog = MessageDialog.newInstance(message);
                messageDialog.show(getChildFragmentManager(), "message_detail");

                // Local state changes at once: a count of 3 becomes 2 and the banner updates,
                // markRead goes to the server, and the row is redrawn as read. The guard keeps the
                // count from dropping below zero.
                if (!message.isRead) {
                    if (unReadCount > 0) {
                        unReadCount--;
                        notifyUnReadCount(unReadCount);
                    }
                    getPresenter().markRead(message.id);
                    message.isRead = true;
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        showLoading();
        pageUtil.firstFetchData();
    }

    private void initToolbar() {
        topBar.setTitle("我的消息");
        initToolbarNav(topBar.getToolbar());
    }

    @Override
    public void onLoadData(int pageIndex, int pageSize) {
        // Requests are filtered only by the current user's school, with an empty keyword.
        MessageRequest messageRequest = new MessageRequest();
        messageRequest.keyword = "";
        messageRequest.pageIndex = pageIndex;
        messageRequest.pageSize = pageSize;
        messageRequest.schoolId = AppContext.getCurrentUser().schoolId;
        messageRequest.tenantId = 0;
        getPresenter().searchMessage(messageRequest);
    }

    @Override
    public void searchMessageSuccess(PageExt<Message> messagePageExt) {
        pageUtil.fetchDataComplete(messagePageExt);
        // Counted over the adapter's whole data after fetchDataComplete, not just the new page;
        // with 2 unread among 10 loaded messages the banner reads "未读消息(2)".
        unReadCount = 0;

        List<Message> data = messageAdapter.getData();
        if (data != null && !data.isEmpty()) {
            for (Message message : data) {
                if (!message.isRead) {
                    unReadCount++;
                }
            }
        }
        notifyUnReadCount(unReadCount);
    }

    @Override
    public void markReadSuccess() {
        LogUtils.e("标记消息已读成功");
    }

    private void notifyUnReadCount(int unReadCount) {
        // The banner is hidden and its text cleared when nothing is unread.
        if (unReadCount > 0) {
            tvUnreadMessage.setText("未读消息(" + unReadCount + ")");
            tvUnreadMessage.setVisibility(View.VISIBLE);
        } else {
            tvUnreadMessage.setText("");
            tvUnreadMessage.setVisibility(View.GONE);
        }
    }

    @Override
    protected MessageContract.MessagePresenter createPresenter() {
        return new MessagePresenter();
    }

    @Override
    public View getRootView() {
        return root;
    }
}
