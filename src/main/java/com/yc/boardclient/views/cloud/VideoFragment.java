/*
 * Plays a video from a URL, with its title, in the player view, and lets the user switch between
 * portrait and landscape full screen. The full-screen button flips the activity's requested
 * orientation, and onConfigurationChanged then sets or clears the window's full-screen flag and
 * the player's icon. Back first leaves landscape, and only from portrait releases the players and
 * closes the screen. Pause and resume follow the fragment's lifecycle.
 */
package com.yc.boardclient.views.cloud;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.yc.boardclient.R;
import com.yc.boardclient.views.base.BaseChildFragment;

/**
 * @Description: 视频播放界面
 */
public class VideoFragment extends BaseChildFragment {

    private String title, url;

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.video_player)
    SampleVideo videoPlayer;

    public static VideoFragment newInstance(String title, String url) {
        VideoFragment f = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        f.setArguments(bundle);
        return f;
    }


    @Override
    protected void initData() {
        title = getArguments().getString("title");
        url = getArguments().getString("url");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initView() {
        init();
    }

    private void init() {
        videoPlayer.setUp(url, true, title);
        //增加title
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);

        //设置返回键
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(v -> {
            if (getActivity() != null) {
                // The current configuration decides the direction: portrait switches to landscape,
                // and anything else switches back to portrait.
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    videoPlayer.switchFullScreenIcon(true);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    videoPlayer.switchFullScreenIcon(false);
                }
            }
        });
        videoPlayer.setIsTouchWiget(true);


        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(v -> { if (!onBackPressedSupport()) pop(); });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback while the screen is not in front; onResume continues it.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving without back, as when another screen replaces this one, releases the players too.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public boolean onBackPressedSupport() {
        // A back press in landscape is consumed and only turns the screen to portrait.
        if (isLandscape() && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.switchFullScreenIcon(false);
            return true; //横屏设置为竖屏
        } else {
            // From portrait, the callbacks are cleared and every player is released before the
            // normal back handling runs.
            videoPlayer.setVideoAllCallBack(null);
            GSYVideoManager.releaseAllVideos();
            return super.onBackPressedSupport();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getActivity() != null) {
            // Reacts to the actual rotation, so the full-screen flag follows whichever orientation
            // the button or the back press requested.
            if (isLandscape()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoPlayer.switchFullScreenIcon(true);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoPlayer.switchFullScreenIcon(false);
            }
        }
    }


    public boolean isLandscape() {
        // Checks the requested orientation, not the current configuration, so it is true as soon
        // as landscape has been asked for, even before the rotation finishes.
        return getActivity() != null && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
