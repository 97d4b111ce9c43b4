package com.yc.boardclient.views.mine.remote.xmlview;

import android.util.SparseArray;
import android.view.View;

/**
 * Function-key keyboard (Esc, F1..F12, arrows, paging...). A key is held on the remote for as long as the
 * finger is down, so its touches, not clicks, go to the listener.
 */
public class KeyboardFunView {
    public static final SparseArray<String> mKey = new SparseArray<>();
    private final View mView;
    private OnSubViewTouchListener mListener;

    public KeyboardFunView(View inflated) {
        mView = inflated;
        KeyboardBaseView.bindKeys(inflated, mKey, null, (v, event) -> mListener.onSubViewTouch(this, v, event));
    }

    public void setOnSubViewTouchListener(OnSubViewTouchListener listener) {
        mListener = listener;
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }
}
