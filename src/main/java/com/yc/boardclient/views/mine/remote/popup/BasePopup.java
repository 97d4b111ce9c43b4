package com.yc.boardclient.views.mine.remote.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yc.boardclient.views.mine.remote.xmlview.OnSubViewClickListener;

/**
 * Popup of the remote desktop inflated from XML. Clicks on the clickable views of the layout are reported
 * to the listener with this popup as the sender. It takes focus and closes on a touch outside.
 */
public class BasePopup {
    protected final Activity mActivity;
    protected final View mContentView;
    private final PopupWindow mWindow;
    private OnSubViewClickListener mListener;

    public BasePopup(Activity activity, int layoutId) {
        mActivity = activity;
        mContentView = LayoutInflater.from(activity).inflate(layoutId, null);
        mWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindClicks(mContentView);
    }

    private void bindClicks(View v) {
        if (v.isClickable()) {
            v.setOnClickListener(view -> mListener.onSubViewClick(this, view));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                bindClicks(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    public void setOnSubViewClickListener(OnSubViewClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }
}
