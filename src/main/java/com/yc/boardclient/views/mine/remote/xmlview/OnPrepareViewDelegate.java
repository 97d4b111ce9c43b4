package com.yc.boardclient.views.mine.remote.xmlview;

import android.view.View;

/**
 * Called with a popup's content view just before it shows.
 */
public interface OnPrepareViewDelegate {
    void onPrepareView(Object sender, View rootView);
}
