// Stand-in for the chaychan BottomBarLayout library: only what the app calls.
package com.chaychan.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a BottomBarLayout: an icon over a label, from the XML attributes itemText,
 * iconNormal and iconSelected; a small dot on the icon marks a notification.
 */
public class BottomBarItem extends LinearLayout {
    private static final String AUTO = "http://schemas.android.com/apk/res-auto";
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF1E88E5;

    private final int mIconNormal;
    private final int mIconSelected;
    private final ImageView mIcon;
    private final TextView mText;
    private final View mDot;

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIconNormal = attrs.getAttributeResourceValue(AUTO, "iconNormal", 0);
        mIconSelected = attrs.getAttributeResourceValue(AUTO, "iconSelected", 0);
        int textRes = attrs.getAttributeResourceValue(AUTO, "itemText", 0);
        float density = getResources().getDisplayMetrics().density;
        FrameLayout iconBox = new FrameLayout(context);
        iconBox.addView(mIcon = new ImageView(context));
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFF44336);
        mDot = new View(context);
        mDot.setBackground(dot);
        mDot.setVisibility(GONE);
        iconBox.addView(mDot, new FrameLayout.LayoutParams((int) (8 * density), (int) (8 * density), Gravity.TOP | Gravity.END));
        addView(iconBox);
        addView(mText = new TextView(context));
        mText.setText(textRes != 0 ? context.getText(textRes) : attrs.getAttributeValue(AUTO, "itemText"));
        setStatus(false);
    }

    void setStatus(boolean selected) {
        int icon = selected ? mIconSelected : mIconNormal;
        if (icon != 0) {
            mIcon.setImageResource(icon);
        }
        mText.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }

    void setNotify(boolean show) {
        mDot.setVisibility(show ? VISIBLE : GONE);
    }
}
