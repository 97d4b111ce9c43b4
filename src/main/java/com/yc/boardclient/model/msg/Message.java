package com.yc.boardclient.model.msg;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.helper.GlideHelper;
import com.yc.boardclient.utils.TimeUtil;

import java.io.File;

/**
 * 聊天消息: wraps a TIMMessage and draws it into a list_item_chat row: the time line, the sender's
 * side (own messages on the right with their sending state and desc), and the bubble that each
 * message type fills.
 */
public abstract class Message {

    protected TIMMessage message;
    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * The time line shows above the first message and above one sent more than five minutes after
     * the previous one.
     */
    public void setHasTime(TIMMessage previous) {
        hasTime = previous == null || message.timestamp() - previous.timestamp() > 300;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void showMessage(BaseViewHolder holder, Context context) {
        boolean revoked = message.status() == TIMMessageStatus.HasRevoked;
        boolean self = message.isSelf();
        // A revoked message shows only its notice line.
        holder.setText(R.id.systemMessage, revoked ? getSummary() : hasTime ? TimeUtil.getChatTimeStr(message.timestamp()) : "");
        holder.getView(R.id.systemMessage).setVisibility(revoked || hasTime ? View.VISIBLE : View.GONE);
        holder.getView(R.id.leftPanel).setVisibility(revoked || self ? View.GONE : View.VISIBLE);
        holder.getView(R.id.rightPanel).setVisibility(revoked || !self ? View.GONE : View.VISIBLE);
        if (revoked) return;

        TIMUserProfile sender = message.getSenderProfile();
        ImageView avatar = holder.getView(self ? R.id.rightAvatar : R.id.leftAvatar);
        if (TextUtils.isEmpty(sender.getFaceUrl())) {
            avatar.setImageResource(R.mipmap.im_default_avatar);
        } else {
            Glide.with(avatar).load(sender.getFaceUrl()).apply(GlideHelper.getRequestOptions()).into(avatar);
        }
        holder.setText(R.id.sender, sender.getNickName());
        holder.getView(R.id.sending).setVisibility(message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        holder.getView(R.id.sendError).setVisibility(message.status() == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
        holder.setText(R.id.rightDesc, desc);
        holder.getView(R.id.rightDesc).setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

        FrameLayout bubble = holder.getView(self ? R.id.rightMessage : R.id.leftMessage);
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        showContent(bubble, context);
    }

    /**
     * 填充消息气泡
     */
    protected abstract void showContent(FrameLayout bubble, Context context);

    /**
     * 会话列表和通知中显示的摘要
     */
    public String getSummary() {
        if (message.status() != TIMMessageStatus.HasRevoked) return getContentSummary();
        Context context = AppContext.getAppContext();
        return message.isSelf() ? context.getString(R.string.chat_revoke_self)
                : context.getString(R.string.chat_revoke_other, message.getSenderProfile().getNickName());
    }

    protected abstract String getContentSummary();

    /**
     * 删除本地消息
     */
    public void remove() {
        message.remove();
    }

    /**
     * 保存消息中的文件, nothing for a message without one
     */
    public void save() {
    }

    /**
     * The path under the public Download directory that save() writes name to.
     */
    protected static String getSavePath(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).getAbsolutePath();
    }

    /**
     * Toasts where a saved file went, or that saving failed.
     */
    protected static TIMCallBack saveCallBack(String path) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShort(R.string.chat_save_fail);
            }

            @Override
            public void onSuccess() {
                ToastUtils.showShort(AppContext.getAppContext().getString(R.string.chat_save_succ, path));
            }
        };
    }
}
