/*
 * Shows notification messages with a read or unread icon, a title colored by read state, and the
 * formatted post time.
 */
package com.yc.boardclient.views.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.Message;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    public MessageAdapter(@Nullable List<Message> data) {
        super(R.layout.list_item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // isRead chooses both the icon and the title color: gray_666666 for read and black_333333
        // for unread.
        helper.setImageResource(R.id.iv_message,item.isRead?R.mipmap.read_message:R.mipmap.unread_message);
        helper.setTextColor(R.id.tv_message_title,item.isRead? ContextCompat.getColor(AppContext.getAppContext(),R.color.gray_666666):ContextCompat.getColor(AppContext.getAppContext(),R.color.black_333333));
        helper.setText(R.id.tv_message_title,item.title);
        // postTime is formatted by ViewHelper.formatFullTime, the same formatter used for cloud
        // file times.
        helper.setText(R.id.tv_message_date, ViewHelper.formatFullTime(item.postTime));
    }
}
