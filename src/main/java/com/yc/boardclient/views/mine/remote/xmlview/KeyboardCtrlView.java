package com.yc.boardclient.views.mine.remote.xmlview;

import android.util.SparseArray;
import android.view.View;

import com.yc.boardclient.R;

/**
 * Modifier row shown above the keyboards: pack-up, Ctrl, Shift, Alt, Win, Fn (letter keyboard) and More
 * (function keys). Every key but pack-up latches: a click toggles it (kept as the selected state, shown as
 * pressed) before the listener runs, so the listener reads the new state from isPressed().
 */
public class KeyboardCtrlView {
    public static final SparseArray<String> mKey = new SparseArray<>();
    private final View mView;
    private OnSubViewClickListener mListener;

    public KeyboardCtrlView(View inflated) {
        mView = inflated;
        KeyboardBaseView.bindKeys(inflated, mKey, v -> {
            if (v.getId() != R.id.btn_id_pack_up) {
                v.setSelected(!v.isSelected());
                v.setPressed(v.isSelected());
            }
            mListener.onSubViewClick(this, v);
        }, null);
    }

    public void setOnSubViewClickListener(OnSubViewClickListener listener) {
        mListener = listener;
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mView.getVisibility() == View.VISIBLE;
    }

    public void performSubViewClick(int viewId) {
        mView.findViewById(viewId).performClick();
    }

    private boolean isDown(int viewId) {
        return mView.findViewById(viewId).isSelected();
    }

    public boolean isFunDown() {
        return isDown(R.id.btn_id_fun);
    }

    public boolean isMoreDown() {
        return isDown(R.id.btn_id_more_one);
    }

    public boolean isCtrlDown() {
        return isDown(R.id.btn_id_ctrl);
    }

    public boolean isShiftDown() {
        return isDown(R.id.btn_id_shift);
    }

    public boolean isAltDown() {
        return isDown(R.id.btn_id_alt);
    }

    public boolean isWinDown() {
        return isDown(R.id.btn_id_win);
    }
}
