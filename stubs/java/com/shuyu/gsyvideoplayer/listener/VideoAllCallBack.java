// Stand-in for the GSYVideoPlayer library: a plain player without a decoder.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);
}
