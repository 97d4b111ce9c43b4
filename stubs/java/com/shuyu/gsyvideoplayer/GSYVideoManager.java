// Stand-in for the GSYVideoPlayer library: a plain player without a decoder.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

/**
 * Knows the player that started last, so releaseAllVideos() can stop it.
 */
public class GSYVideoManager {
    private static WeakReference<StandardGSYVideoPlayer> sPlayer = new WeakReference<>(null);

    public static void setPlayer(StandardGSYVideoPlayer player) {
        sPlayer = new WeakReference<>(player);
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = sPlayer.get();
        if (player != null) {
            player.release();
        }
        sPlayer.clear();
    }
}
