/*
 * Static view helpers: one reads a TextView's trimmed text, one turns a date-time string's T into
 * a space, one styles a SwipeRefreshLayout, and one builds a centered TextView item for a popup
 * window. The popup item's text size and colour come from the application context's resources, not
 * from the context passed in.
 */
package com.yc.boardclient.helper;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.framework.android.utils.DisplayUtil;

public class ViewHelper {

    public static String getText(TextView tv) {
        // A null view gives an empty string instead of throwing.
        return tv == null ? "" : tv.getText().toString().trim();
    }

    public static String formatFullTime(String date) {
        // Replaces every T, so a value shaped like YYYY-MM-DDThh:mm shows as YYYY-MM-DD hh:mm;
        // null or empty input gives an empty string.
        return TextUtils.isEmpty(date) ? "" : date.replaceAll("T", " ");
    }

    /**
     * SwipeRefreshLayout的默认样式设定
     */
    public static void setSwipeRefreshLayoutStyle(@NonNull SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // The spinner's end offset is 45 dp below the top, converted to pixels.
        swipeRefreshLayout.setProgressViewOffset(false, 0, DisplayUtil.dp2px(45.0F));
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
    }

    public static View createPopupWindowItem(Context context, ViewGroup.LayoutParams params, @IdRes int id, @StringRes int msg, View.OnClickListener onItemClickListener) {
        TextView textView = new TextView(context);
        // An id of 0 leaves the view without an id, so callers pass 0 when they never look the
        // item up.
        if (id != 0) {
            textView.setId(id);
        }
        textView.setLayoutParams(params);
        // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX; any other unit
        // would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getAppContext().getResources().getDimension(R.dimen.popup_text));
        textView.setTextColor(ContextCompat.getColor(AppContext.getAppContext(), R.color.black_333333));
        textView.setGravity(Gravity.CENTER);
        textView.setText(msg);
        if (onItemClickListener != null) {
            textView.setOnClickListener(onItemClickListener);
        }

        return textView;
    }
}
