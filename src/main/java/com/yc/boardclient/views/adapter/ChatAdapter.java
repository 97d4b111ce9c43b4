/*
 * Shows chat messages in a single-layout list, with each Message binding its own row views, and
 * exposes the last message in the list.
 */
package com.yc.boardclient.views.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yc.boardclient.R;
import com.yc.boardclient.model.msg.Message;

public class ChatAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    public ChatAdapter() {
        super(R.layout.list_item_chat);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // The message is re-read by adapter position rather than taken from item, and positions at
        // or past the item count are skipped.
        int pos = helper.getAdapterPosition();
        if (pos < getItemCount()){
            Message message = getItem(pos);
            if (message != null) {
                message.showMessage(helper,helper.itemView.getContext());
            }
        }
    }

    /**
     * 获得当前的最后一条聊天消息
     *
     * @return 最后一条聊天消息 (可能为null)
     */
    public Message getLastMessage() {
        Message lastMessage = null;
        try {
            // An empty list gives index -1; any exception from the lookup is swallowed and null is
            // returned.
            int lastIndex = getData().size() - 1;
            lastMessage = getItem(lastIndex);
        } catch (Exception ignored) {
        }
        return lastMessage;
    }
}
