/*
 * Builds a vertical pop-up menu of four message actions (remove, retry, save and revoke, in that
 * order), with a thin divider between neighbouring items. Sizes are read from dimension resources
 * at construction. Every item reports clicks to this view, which turns the clicked id into one
 * call on the registered OnMessageMenuClickListener.
 */
package com.yc.boardclient.views.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.common.collect.Lists;
import com.yc.boardclient.R;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.framework.android.utils.DateUtil;

import java.util.List;

/**
 * 消息弹出框
 */

public class MessagePopupWindow extends LinearLayout implements View.OnClickListener {

    /**
     * Pixel sizes are read once in init and cut to int by the cast; mWidth is shared by items and
     * dividers so their edges line up.
     */
    private int mWidth;
    private int mLineHeight;
    private int mItemHeight;

    private OnMessageMenuClickListener mOnMessageMenuClickListener;

    public void setOnMessageMenuClickListener(OnMessageMenuClickListener onMessageMenuClickListener) {
        mOnMessageMenuClickListener = onMessageMenuClickListener;
    }

    public MessagePopupWindow(Context context) {
        this(context, null);
    }

    public MessagePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        init(context);
    }

    private void init(Context context) {
        mWidth = (int) context.getResources().getDimension(R.dimen.popup_width);
        mLineHeight = (int) context.getResources().getDimension(R.dimen.view_line);
        mItemHeight = (int) context.getResources().getDimension(R.dimen.popup_height);

        List<ViewBean> viewBeanList = Lists.newArrayList();
        viewBeanList.add(new ViewBean(R.id.view_message_menu_remove, R.string.remove));
        viewBeanList.add(new ViewBean(R.id.view_message_menu_retry, R.string.retry));
        viewBeanList.add(new ViewBean(R.id.view_message_menu_save, R.string.save));
        viewBeanList.add(new ViewBean(R.id.view_message_menu_revoke, R.string.revoke));

        LayoutInflater inflater = LayoutInflater.from(context);
        for (ViewBean viewBean : viewBeanList) {
            // Adds a divider only once an item exists, so four items give three dividers and seven
            // children, with none above the first item or below the last.
            if (getChildCount() > 0) {
                addView(createLine(inflater));
            }
            // onClick switches on the same ids listed in viewBeanList, so a new entry needs a
            // matching case there and a listener method.
            addView(ViewHelper.createPopupWindowItem(context, new LayoutParams(mWidth, mItemHeight), viewBean.id, viewBean.stringRes, this));
        }
    }

    @SuppressLint("InflateParams")
    private View createLine(LayoutInflater inflater) {
        // Inflated without a parent, so its size is set by hand on the next line.
        View view = inflater.inflate(R.layout.view_line_h, null);
        view.setLayoutParams(new LayoutParams(mWidth, mLineHeight));
        return view;
    }

    @Override
    public void onClick(View view) {
        // The fast-click check runs first and drops quick repeat taps before the listener is even
        // looked at.
        if (DateUtil.isFastClick()) {
            return;
        }
        // With no listener set, clicks are ignored.
        if (mOnMessageMenuClickListener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.view_message_menu_retry:
                mOnMessageMenuClickListener.onRetryClick();
                break;
            case R.id.view_message_menu_save:
                mOnMessageMenuClickListener.onSaveClick();
                break;
            case R.id.view_message_menu_revoke:
                mOnMessageMenuClickListener.onRevokeClick();
                break;
            case R.id.view_message_menu_remove:
                mOnMessageMenuClickListener.onRemoveClick();
                break;
            default:
                break;
        }
    }

    /**
     * 样式包含ID和文本
     */
    private static class ViewBean {
        int id;
        int stringRes;

        public ViewBean(int id, int stringRes) {
            this.id = id;
            this.stringRes = stringRes;
        }
    }

    /**
     * One method per menu entry; onClick chooses which one runs from the clicked view's id.
     */
    public interface OnMessageMenuClickListener {
        void onRetryClick();

        void onSaveClick();

        void onRevokeClick();

        void onRemoveClick();
    }
}
