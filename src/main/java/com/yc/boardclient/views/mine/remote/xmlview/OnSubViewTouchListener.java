package com.yc.boardclient.views.mine.remote.xmlview;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on a key of a keyboard; sender is the keyboard. Returning false leaves the event to the key.
 */
public interface OnSubViewTouchListener {
    boolean onSubViewTouch(Object sender, View v, MotionEvent event);
}
