/*
 * Shows one Message in a dialog. newInstance stores it in the arguments Bundle under the key
 * "Message", initData reads it back into the message field, and initView fills the title,
 * formatted post time and content views from that field and makes the exit icon dismiss the
 * dialog. initView and initData both depend on that field, so the Bundle key in newInstance and
 * initData must stay the same.
 */
package com.yc.boardclient.views.dialog;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.yc.boardclient.R;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.Message;

public class MessageDialog extends BaseChildDialog {
    @BindView(R.id.iv_exit)
    ImageView ivExit;
    @BindView(R.id.tv_message_title)
    TextView tvMessageTitle;
    @BindView(R.id.tv_message_date)
    TextView tvMessageDate;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    private Message message;

    public static MessageDialog newInstance(Message message) {
        MessageDialog f = new MessageDialog();
        // 设置参数
        Bundle bundle = new Bundle();
        bundle.putSerializable("Message", message);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_message_detail;
    }

    @Override
    protected void initView() {
        tvMessageTitle.setText(message.title);
        tvMessageDate.setText(ViewHelper.formatFullTime(message.postTime));
        tvMessage.setText(message.content);
        ivExit.setOnClickListener(v -> dismiss());

    }

    @Override
    protected void initData() {
        message = (Message) getArguments().getSerializable("Message");
        // A missing "Message" argument leaves message null; the user sees a short unknown-error
        // toast and the dialog is dismissed.
        if (message == null) {
            ToastUtils.showShort("未知错误");
            dismiss();
        }
    }
}
