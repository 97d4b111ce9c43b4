/*
 * Binds conversation rows with avatar, name, last message time and summary, an introduction line
 * shown only for NormalConversation, and an unread badge. The badge is hidden at zero, uses a
 * small background below 10 and a wider one from 10 up, and replaces counts over 99 with a
 * resource string.
 */
package com.yc.boardclient.views.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.helper.GlideHelper;
import com.yc.boardclient.model.conv.Conversation;
import com.yc.boardclient.model.conv.NormalConversation;
import com.yc.boardclient.utils.TimeUtil;

public class ConversationAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    public ConversationAdapter() {
        super(R.layout.list_item_conversation);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {
        RoundedImageView iconView = helper.getView(R.id.iv_avatar);
        // A remote avatar URL wins; otherwise the conversation's local drawable resource is used.
        if (!TextUtils.isEmpty(item.getAvatarUrl())) {
            Glide.with(iconView).load(item.getAvatarUrl()).apply(GlideHelper.getRequestOptions()).into(iconView);
        } else {
            iconView.setImageResource(item.getAvatar());
        }
        helper.setText(R.id.tv_group_name, item.getName());
        // getLastMessageTime must be in seconds for TimeUtil; a value of zero shows an empty time.
        helper.setText(R.id.tv_time, TimeUtil.getTimeStr(item.getLastMessageTime()));
        helper.setText(R.id.tv_last_message, item.getLastMessageSummary());
        // Only NormalConversation has an introduction; other rows clear and hide the field so
        // recycled rows do not keep stale text.
        if (item instanceof NormalConversation) {
            helper.setText(R.id.tv_introduce, ((NormalConversation) item).getIntroduce());
            helper.setVisible(R.id.tv_introduce,true);
        } else {
            helper.setText(R.id.tv_introduce, "");
            helper.setVisible(R.id.tv_introduce,false);
        }
        // 处理未读数量
        long unReadNum = item.getUnreadNum();
        TextView unReadView = helper.getView(R.id.tv_unread_num);
        // Zero or negative counts hide the badge with INVISIBLE, which keeps its layout space.
        if (unReadNum <= 0) {
            unReadView.setVisibility(View.INVISIBLE);
        } else {
            unReadView.setVisibility(View.VISIBLE);
            String unReadStr = String.valueOf(unReadNum);
            // Counts 1 to 9, e.g. 5, use point1 and show the digit; 42 uses point2 and shows 42;
            // 150 uses point2 and shows the time_more string instead of the number.
            if (unReadNum < 10) {
                unReadView.setBackground(AppContext.getAppContext().getResources().getDrawable(R.drawable.point1));
            } else {
                unReadView.setBackground(AppContext.getAppContext().getResources().getDrawable(R.drawable.point2));
                if (unReadNum > 99) {
                    unReadStr = AppContext.getAppContext().getResources().getString(R.string.time_more);
                }
            }
            unReadView.setText(unReadStr);
        }
    }
}
