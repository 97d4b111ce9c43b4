/*
 * A StandardGSYVideoPlayer whose fullscreen button shows one of two icons to match the full-screen
 * state.
 */
package com.yc.boardclient.views.cloud;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 视频播放器：全屏按钮随横竖屏切换图标
 */
public class SampleVideo extends StandardGSYVideoPlayer {

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param fullScreen true 显示退出全屏图标，false 显示进入全屏图标
     */
    public void switchFullScreenIcon(boolean fullScreen) {
        // Uses built-in android.R drawables, so the app needs no icon resources of its own.
        getFullscreenButton().setImageResource(fullScreen ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_menu_crop);
    }
}
