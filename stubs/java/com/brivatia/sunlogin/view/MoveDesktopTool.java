// Stand-in for the remote-desktop SDK's MoveDesktopTool: an overlay view redrawn with the desktop in Android mode.
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MoveDesktopTool extends View {
    public MoveDesktopTool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
