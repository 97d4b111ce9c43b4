/*
 * Builds the chat input bar: a text box, a press-and-hold voice panel and a collapsible
 * extra-actions panel. updateView switches between them by first undoing the current mode through
 * leavingCurrentState and then showing the target one. User actions are forwarded to a ChatView
 * set through setChatView, which must be set before any typing, voice press or send click, since
 * those paths call it without a null check. Text changes drive the send/add button swap through
 * isSendVisible and setSendBtn, and touches on the voice panel drive mVoiceStatus and
 * updateVoiceView. Actions that need a permission run their callback only once the request is
 * granted.
 */
package com.yc.boardclient.views.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yc.boardclient.R;
import com.yc.framework.android.utils.DateUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChatInput extends RelativeLayout implements TextWatcher, View.OnClickListener {

    //当前聊天模式
    private InputMode mInputMode = InputMode.NONE;
    /**
     * True while a delayed MORE or VOICE switch is pending; every updateView call in that 300 ms
     * window is dropped, e.g. tapping the keyboard button 100 ms after the voice button has no
     * effect.
     */
    private boolean isUpdate;
    /**
     * Whether the text box holds at least one character; setSendBtn reads it to choose between the
     * send and add buttons.
     */
    private boolean isSendVisible;
    //发送、更多、语音、键盘按钮
    private ImageButton mSendButton, mAddButton, mVoiceButton, mKeyboardButton;
    //更多功能面板、语音面板、文本面板
    private FrameLayout mLayoutMore;
    private View mLayoutText;
    private TextView mVoiceText;
    //文本输入框
    private EditText mEditText;
    //交互接口
    private ChatView mChatView;
    //按住说话状态
    private static final int VOICE_STATUS_START = 1;
    private static final int VOICE_STATUS_END = 2;
    private static final int VOICE_STATUS_CANCEL = 3;
    /**
     * Starts at 0, which matches none of the three statuses, so updateVoiceView does nothing until
     * the first touch sets it.
     */
    private int mVoiceStatus;


    //输入状态
    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, VIDEO, NONE
    }


    /**
     * The layout is inflated into this view before initData looks up the children, and initData
     * must run before initView because initView registers listeners on those looked-up fields.
     */
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.im_chat_input, this);
        initData();
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mAddButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        mVoiceButton.setOnClickListener(this);
        mKeyboardButton.setOnClickListener(this);
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);

        //语音录制状态判断
        mVoiceText.setOnTouchListener((View v, MotionEvent event) -> {
            // Press-and-hold recording: ACTION_DOWN starts and ACTION_UP ends or cancels.
            // Returning true consumes the whole gesture so the UP event reaches this listener.
            // Moves change nothing; ACTION_CANCEL, the system taking the gesture away, cancels.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    //已按住录音
                    mVoiceStatus = VOICE_STATUS_START;
                    updateVoiceView();
                    break;
                // Releasing above the view's top (y is the view's own, so below 0) cancels the
                // voice message; any other release sends it.
                case MotionEvent.ACTION_UP:
                    //上移超出聊天框即取消发送音频
                    if (event.getY() < 0) {
                        mVoiceStatus = VOICE_STATUS_CANCEL; //取消发送语音
                    } else {
                        mVoiceStatus = VOICE_STATUS_END; //发送语音
                    }
                    updateVoiceView();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mVoiceStatus = VOICE_STATUS_CANCEL;
                    updateVoiceView();
                    break;
                default:
                    break;
            }
            return true;
        });

        //输入内容监听
        mEditText.addTextChangedListener(this);
        // Focusing the text box by any means, a tap included, switches to TEXT mode so the
        // previous panel is closed.
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) updateView(InputMode.TEXT);
        });
        //初始化发送按钮位置
        isSendVisible = mEditText.getText().length() != 0;
        setSendBtn();
    }

    private void initData() {
        mLayoutText = findViewById(R.id.text_panel);
        mAddButton = findViewById(R.id.btn_add);
        mSendButton = findViewById(R.id.btn_send);
        mVoiceButton = findViewById(R.id.btn_voice);
        mLayoutMore = findViewById(R.id.more_panel);
        mKeyboardButton = findViewById(R.id.btn_keyboard);
        mVoiceText = findViewById(R.id.voice_panel);
        mEditText = findViewById(R.id.et_input);
    }

    /**
     * 用{@link View}设置更多面板
     *
     * @param view 自定义的更多面板
     */
    public void setMoreView(View view) {
        // Replaces any panel added before; the image and video buttons inside the new view, if
        // present, are wired to this onClick so they act like the built-in ones.
        mLayoutMore.removeAllViews();
        // A null view removes the extra panel: the add button is hidden and dropped, and from then
        // on setSendBtn leaves the send button visible even for empty text.
        if (view == null) {
            mAddButton.setVisibility(GONE);
            mSendButton.setVisibility(VISIBLE);
            mAddButton = null;
        } else {
            View v = view.findViewById(R.id.btn_image);
            if (v != null) v.setOnClickListener(this);
            v = view.findViewById(R.id.btn_video);
            if (v != null) v.setOnClickListener(this);

            mLayoutMore.addView(view);
        }
    }

    /**
     * 更新面板
     * @param mode 目标输入状态
     */
    private void updateView(InputMode mode) {
        // The same mode or a pending delayed switch makes this a no-op. mInputMode is set before
        // the delay, so a repeat request for that mode is also ignored while waiting.
        if (mode == mInputMode || isUpdate) return;

        //离开当前状态
        leavingCurrentState();

        mInputMode = mode;
        switch (mode) {
            // MORE and VOICE show their views only after a 300 ms timer fires on the main thread;
            // isUpdate blocks other switches until then.
            case MORE:
                isUpdate = true;
                Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(t -> {
                            isUpdate = false;
                            mLayoutMore.setVisibility(VISIBLE);
                        });
                break;
            case TEXT:
                // The keyboard is shown only if the focus request succeeds.
                if (mEditText.requestFocus()) KeyboardUtils.showSoftInput(mEditText);
                break;
            case VOICE:
                isUpdate = true;
                Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(t -> {
                            isUpdate = false;
                            mVoiceText.setVisibility(VISIBLE);
                            mLayoutText.setVisibility(GONE);
                            mVoiceButton.setVisibility(GONE);
                            mKeyboardButton.setVisibility(VISIBLE);
                        });
                break;
            // NONE and any other mode only leave the current state, so no panel is shown
            // afterwards.
            default:
                break;
        }
    }

    //离开当前面板，隐藏或改变键盘模式
    private void leavingCurrentState() {
        switch (mInputMode) {
            case MORE:
                mLayoutMore.setVisibility(GONE);
                break;
            case TEXT:
                // The context is cast to Activity, so this view must live in an Activity context.
                // The keyboard is hidden for whatever view has focus, and the text box focus is
                // cleared so a later tap refocuses it and re-enters TEXT mode.
                View view = ((Activity)getContext()).getCurrentFocus();
                KeyboardUtils.hideSoftInput(view);
                mEditText.clearFocus();
                break;
            case VOICE:
                // Restores the text row and voice button that entering VOICE hid.
                mVoiceText.setVisibility(GONE);
                mLayoutText.setVisibility(VISIBLE);
                mVoiceButton.setVisibility(VISIBLE);
                mKeyboardButton.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    //语音状态下录制画面
    private void updateVoiceView() {
        // Each status updates the panel label and background, then calls the matching ChatView
        // method.
        switch (mVoiceStatus) {
            //按住录音
            case VOICE_STATUS_START:
                mVoiceText.setText(getResources().getString(R.string.chat_release_send));
                mVoiceText.setBackground(getResources().getDrawable(R.drawable.btn_voice_pressed));
                mChatView.startSendVoice();
                break;
            //放开录制
            case VOICE_STATUS_END:
                mVoiceText.setText(getResources().getString(R.string.chat_press_talk));
                mVoiceText.setBackground(getResources().getDrawable(R.drawable.btn_voice_normal));
                mChatView.endSendVoice();
                break;
            //取消录制
            case VOICE_STATUS_CANCEL:
                mVoiceText.setText(getResources().getString(R.string.chat_press_talk));
                mVoiceText.setBackground(getResources().getDrawable(R.drawable.btn_voice_normal));
                mChatView.cancelSendVoice();
                break;

        }
    }

    /**
     * 设置交互接口
     * @param chatView 交互接口
     */
    public void setChatView(ChatView chatView) {
        mChatView = chatView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null or empty sequence counts as no input; every change that leaves text calls
        // mChatView.sending(), so it runs once per keystroke.
        isSendVisible = s != null && s.length() > 0;
        setSendBtn();
        if (isSendVisible) mChatView.sending();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    //根据是否有输入显示发送按钮
    private void setSendBtn() {
        if (isSendVisible){
            if (mAddButton != null) mAddButton.setVisibility(GONE);
            mSendButton.setVisibility(VISIBLE);
        }else{
            // Without an add button this branch changes nothing, so the send button is never
            // hidden in that case.
            if (mAddButton != null) {
                mAddButton.setVisibility(VISIBLE);
                mSendButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // When DateUtil.isFastClick() returns true, the click is dropped before any action.
        if (DateUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.btn_add:
                // The add button toggles: from MORE it goes to TEXT, from any other mode to MORE.
                updateView(mInputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
                break;
            case R.id.btn_send:
                mChatView.sendText();
                break;
            case R.id.btn_voice:
                // The switch to VOICE happens only in the granted callback; no denial handler is
                // registered, so a refusal leaves the mode unchanged.
                requestAudio((List<String> permissions) -> updateView(InputMode.VOICE));
                break;
            case R.id.btn_keyboard:
                updateView(InputMode.TEXT);
                break;
            case R.id.btn_image:
                // Image picking waits for camera and storage permissions before
                // mChatView.sendImage runs.
                requestCamera((List<String> permissions) -> mChatView.sendImage());
                break;
            case R.id.btn_video:
                // Video recording is offered only on API level 21 (Lollipop) or higher; older
                // systems get a short toast instead.
                if (requestSdkLollipop()) {
                    requestVideo((List<String> permissions) -> mChatView.videoAction());
                } else {
                    ToastUtils.showShort("系统版本太低");
                }
                break;
        }
    }

    /**
     * 获取输入框文字
     * @return 输入框文字
     */
    public Editable getText() {
        return mEditText.getText();
    }

    /**
     * 为输入框设置初始文字
     * @param text 初始文字
     */
    public void setText(String text) {
        // Setting text fires onTextChanged, so e.g. setText("") swaps the send button back to the
        // add button.
        mEditText.setText(text);
    }

    /**
     * 设置输入状态
     * @param mode 输入状态
     */
    public void setInputMode(InputMode mode) {
        // Goes through updateView, so the same-mode and pending-switch guards apply to outside
        // callers too.
        updateView(mode);
    }


//////////////////////////////////////////////////////////////////////////////////////////////////////
//                                             权限判断
////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean requestSdkLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Each request helper asks for its permissions through AndPermission and runs the given action
     * only when they are granted.
     */
    private void requestVideo(Action granted) {
        AndPermission.with(getContext())
                .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                .onGranted(granted)
                .start();
    }

    private void requestCamera(Action granted) {
        AndPermission.with(getContext())
                .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(granted)
                .start();
    }

    private void requestAudio(Action granted) {
        AndPermission.with(getContext())
                .permission("android.permission.RECORD_AUDIO")
                .onGranted(granted)
                .start();
    }

    private void requestStorage(Action granted) {
        AndPermission.with(getContext())
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(granted)
                .start();
    }
    /////////////////////////////权限控制 end///////////////////////////////////


}
