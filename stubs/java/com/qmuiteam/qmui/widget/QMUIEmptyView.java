// Stand-in for the QMUI Android library (1.x API): only what the app calls.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Empty-state view: a loading indicator, or a title, detail and button, centred.
 */
public class QMUIEmptyView extends FrameLayout {
    private final ProgressBar mLoading;
    private final TextView mTitle;
    private final TextView mDetail;
    private final Button mButton;

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        box.addView(mLoading = new ProgressBar(context));
        box.addView(mTitle = new TextView(context));
        box.addView(mDetail = new TextView(context));
        box.addView(mButton = new Button(context));
        // Starts with nothing shown, keeping the visibility the layout gave.
        int visibility = getVisibility();
        show(false, null, null, null, null);
        setVisibility(visibility);
    }

    public void show(boolean loading, String title, String detail, String buttonText, View.OnClickListener onButtonClick) {
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        setText(mTitle, title);
        setText(mDetail, detail);
        setText(mButton, buttonText);
        mButton.setOnClickListener(onButtonClick);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
