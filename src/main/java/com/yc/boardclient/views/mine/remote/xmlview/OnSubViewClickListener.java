package com.yc.boardclient.views.mine.remote.xmlview;

import android.view.View;

/**
 * A click on a view inside a popup or keyboard; sender is the popup or keyboard.
 */
public interface OnSubViewClickListener {
    void onSubViewClick(Object sender, View v);
}
