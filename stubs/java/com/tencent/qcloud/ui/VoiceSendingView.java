// Stand-in for the Tencent IM demo UI widgets (com.tencent.qcloud.ui): only what the app calls.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/** The "recording" panel shown while a voice message is recorded: a hint that pulses. */
public class VoiceSendingView extends TextView {

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        setTextColor(Color.WHITE);
        setPadding(40, 40, 40, 40);
        setText("● 正在录音，松开发送");
    }

    /** Starts the pulsing. */
    public void showRecording() {
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(500);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    /** Stops it. */
    public void release() {
        clearAnimation();
    }
}
