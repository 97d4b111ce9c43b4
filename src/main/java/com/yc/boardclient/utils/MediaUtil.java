/*
 * Plays one audio source at a time through a single MediaPlayer held by the singleton, released on
 * completion, on failure, or when the next play begins.
 */
package com.yc.boardclient.utils;

import android.media.MediaPlayer;

import com.blankj.utilcode.util.ToastUtils;
import com.yc.boardclient.R;

import java.io.IOException;

/**
 * 语音播放: one clip at a time; playing another stops the current one.
 */
public class MediaUtil {

    private static final MediaUtil INSTANCE = new MediaUtil();
    private MediaPlayer player;

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    public void play(String path) {
        // Releasing first means a second play call cuts off the clip already playing.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> stop());
        try {
            player.setDataSource(path);
            // prepare is synchronous, so the calling thread waits until the source is ready.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            stop();
            ToastUtils.showShort(R.string.chat_play_fail);
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            // Nulling the field makes repeated stop calls do nothing.
            player = null;
        }
    }
}
