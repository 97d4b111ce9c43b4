// Stand-in for the remote-desktop SDK's DoubleFingerSwipeListener: only what the app calls.
package com.brivatia.sunlogin.view;

public interface DoubleFingerSwipeListener {
    /** distanceY: how far the fingers' midpoint moved up since the last report (negative: down). */
    void onDoubleFingerSwipeVertical(double distanceY, int touchX, int touchY);

    /** distanceX: how far the fingers' midpoint moved left since the last report (negative: right). */
    void onDoubleFingerSwipeLand(double distanceX, int touchX, int touchY);
}
