package com.yc.boardclient.views.mine.remote.popup;

import android.app.Activity;

import com.yc.boardclient.R;

/**
 * Guide to the touch gestures of the remote desktop, closed with btnClose.
 */
public class MotionPopup extends BasePopup {
    public MotionPopup(Activity activity) {
        super(activity, R.layout.remote_motion_popup);
    }
}
