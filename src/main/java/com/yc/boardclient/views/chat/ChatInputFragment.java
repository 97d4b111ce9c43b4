/*
 * Hosts a chat conversation screen whose ChatInput bar calls back into this fragment to send text,
 * images, photos, voice, video and files. Each action wraps the content in a Message subclass and
 * hands its underlying message to mChatPresenter.sendMessage. Long-pressing one of the user's own
 * messages opens a single lazily built popup, whose OnMenuClickListener acts on the adapter
 * position recorded at that press and then dismisses the popup. Unsent text is stored as a draft
 * in onPause and restored through showDraft, and video recording runs in a separate activity whose
 * result comes back through onActivityResult.
 */
package com.yc.boardclient.views.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.qcloud.ui.VoiceSendingView;
import com.vise.utils.view.ActivityUtil;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.model.msg.FileMessage;
import com.yc.boardclient.model.msg.ImageMessage;
import com.yc.boardclient.model.msg.Message;
import com.yc.boardclient.model.msg.TextMessage;
import com.yc.boardclient.model.msg.UGCMessage;
import com.yc.boardclient.model.msg.VideoMessage;
import com.yc.boardclient.model.msg.VoiceMessage;
import com.yc.boardclient.utils.RecorderUtil;
import com.yc.boardclient.views.adapter.ChatAdapter;
import com.yc.boardclient.widget.AlbumManager;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.event.BusUtil;
import com.yc.framework.android.ui.IPresenter;

import java.io.File;

public class ChatInputFragment<P extends IPresenter> extends ChatBaseFragment<P> {

    /**
     * Request codes: FILE_CODE starts the file picker, VIDEO_RECORD the recording activity and
     * CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE the camera; only VIDEO_RECORD results are handled in
     * this class.
     */
    protected static final int FILE_CODE = 300;
    protected static final int IMAGE_STORE = 200;
    protected static final int VIDEO_RECORD = 500;
    protected static final int IMAGE_PREVIEW = 400;
    protected static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    //发送语音功能类
    protected RecorderUtil mRecorderUtil;
    //语音发送时的效果
    protected VoiceSendingView mVoiceSendingView;
    //输入控件
    protected ChatInput mChatInput;
    /**
     * The popup and its listener are shared, created on the first long press and reused for every
     * later one.
     */
    protected QMUIPopup mQMUIPopup;
    protected ChatInputFragment<P>.OnMenuClickListener mOnMenuClickListener;
    protected RelativeLayout root;
    protected TopBar topBar;

    /**
     * initData reads TITLE and CONVERSATION_ID from the arguments, so instances need the bundle
     * built by setBundle, as here.
     */
    public static ChatInputFragment newInstance(String title, String conversationId, TIMConversationType type) {
        ChatInputFragment chatFragment = new ChatInputFragment();
        chatFragment.setArguments(setBundle(title, conversationId, type));
        return chatFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_chat_input;
    }

    @Override
    protected void initData(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The superclass setup runs first; initChatInput then hides the keyboard and links the
        // input bar back to this fragment before the other views are looked up.
        super.initData(view, savedInstanceState);

        mRecorderUtil = new RecorderUtil();

        initChatInput(view);

        mVoiceSendingView = view.findViewById(R.id.voice_sending);

        root = view.findViewById(R.id.root);
        topBar = view.findViewById(R.id.topBar);
        String title = getArguments().getString("TITLE");
        topBar.setTitle(title);
        initToolbarNav(topBar.getToolbar());

        mConversationId = getArguments().getString("CONVERSATION_ID");
        // The settings action opens the group profile for this conversation by posting a
        // StartBrother event on the bus.
        topBar.setMoreAction(R.mipmap.chat_setting, v -> {
            BusUtil.post(new AppEvent.StartBrother(GroupProfileFragment.newInstance(mConversationId)));
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initRecyclerView(@NonNull View view) {

        super.initRecyclerView(view);

        // A finger landing on the message list collapses the input bar to NONE; returning false
        // leaves the event unconsumed, so the list still scrolls.
        mRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mChatInput.setInputMode(ChatInput.InputMode.NONE);
            }
            return false;
        });
    }

    protected void initChatInput(View view) {
        hideInput();
        mChatInput = view.findViewById(R.id.chat_input);
        // Registering this fragment as the ChatView must come before any use of the bar, since
        // ChatInput calls it without checking for null.
        mChatInput.setChatView(this);
    }

    @Override
    protected ChatAdapter createAdapter() {
        return new ChatInputAdpater();
    }

    //在onPause保存草稿
    @Override
    public void onPause() {
        super.onPause();
        // Non-empty text is wrapped in a TextMessage and its message saved as the draft; an empty
        // box passes null to saveDraft instead.
        if (mChatInput.getText().length() > 0) {
            Message message = new TextMessage(mChatInput.getText());
            mChatPresenter.saveDraft(message.getMessage());
        } else  {
            mChatPresenter.saveDraft(null);
        }
    }

    protected class ChatInputAdpater extends ChatAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Message item) {
            super.convert(helper, item);
            // Only the right-side message view gets the long-press menu, and the listener is told
            // whether the message was sent by this user.
            helper.getView(R.id.rightMessage).setOnLongClickListener(new OnMenuLongClickListener(item.getMessage().isSelf(), helper));
        }
    }



    //////////////////////////////////////////////////////////////////////////////////////////////////////
//                                     消息弹窗监听
////////////////////////////////////////////////////////////////////////////////////////////////////
    protected class OnMenuLongClickListener implements View.OnLongClickListener {

        private boolean isSelf;
        private @NonNull BaseViewHolder holder;

        public OnMenuLongClickListener(boolean isSelf, @NonNull BaseViewHolder holder) {
            super();
            this.isSelf = isSelf;
            this.holder = holder;
        }

        /**
         * Others' messages return false, so the long press is not consumed and no menu opens. For
         * own messages the popup and listener are built once, the current position is stored, and
         * the popup is shown at the pressed view unless it is already visible.
         */
        @Override
        public boolean onLongClick(View v) {

            //对方消息不支持操作
            if (!isSelf) return false;

            //第一次点击，创建操作窗口
            if (mOnMenuClickListener == null) {
                mOnMenuClickListener = new OnMenuClickListener();
            }
            if (mQMUIPopup == null) {
                mQMUIPopup = new QMUIPopup(getContext());
                MessagePopupWindow popupWindow = new MessagePopupWindow(getContext());
                popupWindow.setOnMessageMenuClickListener(mOnMenuClickListener);
                mQMUIPopup.setContentView(popupWindow);
            }

            // The position is read at press time, not at bind time, so it reflects the item's
            // current place in the list.
            mOnMenuClickListener.setPosition(holder.getAdapterPosition());

            if (!mQMUIPopup.isShowing()) {
                mQMUIPopup.show(v);
            }

            return true;
        }
    }

    /**
     * Every action reads the item at the stored position, skips the work when the adapter returns
     * null, and dismisses the popup in both cases.
     */
    protected class OnMenuClickListener implements MessagePopupWindow.OnMessageMenuClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onRemoveClick() {
            Message message = mAdapter.getItem(position);
            if (message != null) {
                // The message's own remove runs before its row is taken out of the adapter.
                message.remove();
                mAdapter.remove(position);
            }
            dismissPopup();
        }

        @Override
        public void onRetryClick() {
            Message message = mAdapter.getItem(position);
            if (message != null) {
                // The failed item is dropped from the list before the same underlying message is
                // handed to the presenter again.
                mAdapter.remove(position);
                mChatPresenter.sendMessage(message.getMessage());
            }
            dismissPopup();
        }

        @Override
        public void onSaveClick() {
            Message message = mAdapter.getItem(position);
            if (message != null) {
                message.save();
            }
            dismissPopup();
        }

        @Override
        public void onRevokeClick() {
            Message message = mAdapter.getItem(position);
            if (message != null) {
                // The list is left untouched here; only the presenter is asked to revoke.
                mChatPresenter.revokeMessage(message.getMessage());
            }
            dismissPopup();
        }
    }



//////////////////////////////////////////////////////////////////////////////////////////////////////
//                                  与ChatInput交互的方法
////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 图片选择并发送
     */
    @Override
    public void sendImage() {
        // Chosen files are checked in order. A missing file shows a toast and stops the loop, so
        // the files after it are not sent; an empty undecodable file or one over 10 MiB is skipped
        // with a toast and the loop goes on.
        AlbumManager.choiceImage(getContext(), (requestCode, albumFileList) -> {
            for (AlbumFile albumFile : albumFileList) {
                File file = new File(albumFile.getPath());
                if (!file.exists()) {
                    ToastUtils.showShort(R.string.chat_file_not_exist);
                    break;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds makes decodeFile fill only the size fields, such as outWidth,
                // without loading pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(),options);
                // Skipped only when the file is empty and decoding found no width; a non-empty
                // file with width 0 still passes this check.
                if (file.length() == 0 && options.outWidth == 0) {
                    ToastUtils.showShort(R.string.chat_file_not_exist);
                    continue;
                }

                // 1024 * 1024 * 10 = 10,485,760 bytes; a file of exactly that size is still sent.
                if (file.length() > 1024 * 1024 * 10) {
                    ToastUtils.showShort(R.string.chat_file_too_large);
                    continue;
                }
                Message message = new ImageMessage(file.getAbsolutePath(), false);
                mChatPresenter.sendMessage(message.getMessage());
            }
        });
    }

    /**
     * 拍照并发送
     */
    @Override
    public void sendPhoto() {
        Album.camera(this)
                .image()
                .requestCode(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
                .onResult((requestCode, result) -> {
                    Message message = new ImageMessage(result, false);
                    mChatPresenter.sendMessage(message.getMessage());
                }).start();
    }

    /**
     * 发送文字
     */
    @Override
    public void sendText() {
        Message message = new TextMessage(mChatInput.getText());
        mChatPresenter.sendMessage(message.getMessage());
        // Clearing the box fires ChatInput's text watcher, which swaps the send button back to the
        // add button.
        mChatInput.setText("");
    }

    /**
     * 发送文件
     */
    @Override
    public void sendFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);//打开文件类型目录
        intent.setType("*/*");
        startActivityForResult(intent, FILE_CODE);
    }

    //开始录制语音
    @Override
    public void startSendVoice() {
        //重置语音发送UI效果
        mVoiceSendingView.setVisibility(View.VISIBLE);
        // The recording overlay is shown before recording starts; endSendVoice and cancelSendVoice
        // both undo it through stopVoice.
        mVoiceSendingView.showRecording();
        //开始录制语音
        mRecorderUtil.startRecording();
    }

    //结束录制并发送语音
    @Override
    public void endSendVoice() {
        //停止录制语音的UI效果，释放资源
        stopVoice();
        // stopVoice runs first, so recording has stopped before the interval is read. A value
        // below 1 is too short, above 60 too long, and 1 through 60 inclusive are sent.
        if (mRecorderUtil.getTimeInterval() < 1) {
            ToastUtils.showShort(R.string.chat_audio_too_short);
        } else if (mRecorderUtil.getTimeInterval() > 60){
            ToastUtils.showShort(R.string.chat_audio_too_long);
        } else {
            //发送语音消息
            Message message = new VoiceMessage(mRecorderUtil.getTimeInterval(), mRecorderUtil.getFilePath());
            mChatPresenter.sendMessage(message.getMessage());
        }
    }

    //取消发送语音
    @Override
    public void cancelSendVoice() {
        stopVoice();
    }

    /**
     * Shared by end and cancel: it releases and hides the overlay and stops the recorder; only
     * endSendVoice goes on to send the recording.
     */
    private void stopVoice() {
        mVoiceSendingView.release();
        mVoiceSendingView.setVisibility(View.GONE);
        mRecorderUtil.stopRecording();
    }

    //发送视频
    @Override
    public void sendVideo(String fileName) {
        Message message = new VideoMessage(fileName);
        mChatPresenter.sendMessage(message.getMessage());
    }

    //显示草稿
    @Override
    public void showDraft(TIMMessageDraft draft) {
        // Appends to whatever is already in the box instead of replacing it; the append fires the
        // text watcher, so a non-empty draft brings up the send button.
        mChatInput.getText().append(TextMessage.getString(draft.getElems(), getActivity()));
    }

    //启动录制
    @Override
    public void videoAction() {
        //视频录制
        Intent intent = new Intent(getActivity(), TCVideoRecordActivity.class);
        startActivityForResult(intent, VIDEO_RECORD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful VIDEO_RECORD result is handled here; everything else, cancelled
        // recordings and FILE_CODE results included, goes to the superclass. The duration falls
        // back to 0 when the extra is absent.
        if (resultCode == Activity.RESULT_OK && requestCode == VIDEO_RECORD) {
            //发送视频
            String videoPath = data.getStringExtra("videoPath");
            String coverPath = data.getStringExtra("coverPath");
            long duration = data.getLongExtra("duration", 0);
            Message message = new UGCMessage(videoPath, coverPath, duration);
            mChatPresenter.sendMessage(message.getMessage());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    protected void sendFile(String fileName) {
        // A null name returns silently; a missing file or one over 10,485,760 bytes shows a toast
        // and nothing is sent.
        if (fileName == null) return;
        File file = new File(fileName);
        if (!file.exists()) {
            ToastUtils.showShort(R.string.chat_file_not_exist);
            return;
        }
        if (file.length() > 1024 * 1024 * 10) {
            ToastUtils.showShort(R.string.chat_file_too_large);
            return;
        }
        Message message = new FileMessage(fileName);
        mChatPresenter.sendMessage(message.getMessage());
    }

    protected void dismissPopup() {
        // The popup exists only after the first long press, so it may still be null here.
        if (mQMUIPopup != null) mQMUIPopup.dismiss();
    }



    protected void hideInput() {
        // Hides the keyboard through the activity helper and then through the fragment's own
        // hideSoftInput.
        ActivityUtil.hideSoftInput(_mActivity);
        hideSoftInput();
    }

}
