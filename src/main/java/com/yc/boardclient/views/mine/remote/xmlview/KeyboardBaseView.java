package com.yc.boardclient.views.mine.remote.xmlview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Letter and number keyboard of the remote PC, wrapping the inflated ViewStub view. Every key is a view
 * whose tag is the remote key name; mKey maps the key's id to that name.
 */
public class KeyboardBaseView {
    public static final SparseArray<String> mKey = new SparseArray<>();
    protected final View mView;
    private OnSubViewClickListener mListener;

    public KeyboardBaseView(View inflated) {
        mView = inflated;
        bindKeys(inflated, mKey, v -> mListener.onSubViewClick(this, v), null);
    }

    /**
     * Walks the key views (the leaves of root): gives each an id if it has none, maps the id to its tag
     * (when it has one) and sets the listeners.
     */
    static void bindKeys(View root, SparseArray<String> keys, View.OnClickListener click, View.OnTouchListener touch) {
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                bindKeys(g.getChildAt(i), keys, click, touch);
            }
            return;
        }
        if (root.getId() == View.NO_ID) {
            root.setId(View.generateViewId());
        }
        if (root.getTag() != null) {
            keys.put(root.getId(), (String) root.getTag());
        }
        if (click != null) {
            root.setOnClickListener(click);
        }
        if (touch != null) {
            root.setOnTouchListener(touch);
        }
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
}
