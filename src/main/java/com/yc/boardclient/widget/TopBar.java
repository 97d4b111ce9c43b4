/*
 * White header bar that inflates widget_top_bar into itself and exposes its title and an optional
 * right-hand text or icon action. Every constructor chains to the three-argument one, which
 * inflates the layout and caches the child views, so the setters work right after construction.
 */
package com.yc.boardclient.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.boardclient.R;

public class TopBar extends RelativeLayout {
	private Toolbar toolbar;
	private TextView tvTitle;
	private ImageView ivMoreIcon;
	private TextView tvMore;

	public TopBar(Context context) {
		this(context, null);
	}

	public TopBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBackgroundColor(Color.WHITE);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.widget_top_bar, this);
		toolbar = findViewById(R.id.toolbar);
		tvTitle = findViewById(R.id.tv_top_bar_title);
		ivMoreIcon = findViewById(R.id.iv_more);
		tvMore = findViewById(R.id.tv_more);
	}

	/**
	 * Null or empty titles are ignored, keeping whatever text the layout or an earlier call set.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
	}

	/**
	 * A color of 0 is ignored, so fully transparent black cannot be applied through this method.
	 */
	public void setTitleColor(@ColorInt int color) {
		if (color != 0) {
			tvTitle.setTextColor(color);
		}
	}

	/**
	 * Always shows the text; with a null listener a click still lands here but does nothing.
	 */
	public void setMoreText(String moreText, OnMoreActionListener onMoreActionListener) {
		tvMore.setVisibility(VISIBLE);
		tvMore.setText(moreText);
		tvMore.setOnClickListener(v -> {
			if (onMoreActionListener != null) {
				onMoreActionListener.onMoreAction(v);
			}
		});
	}

	/**
	 * A resource id of 0 leaves the icon untouched; with a null listener any earlier click
	 * listener stays attached.
	 */
	public void setMoreAction(@DrawableRes int moreIconRes, OnMoreActionListener onMoreActionListener) {
		if (moreIconRes != 0) {
			ivMoreIcon.setVisibility(VISIBLE);
			ivMoreIcon.setImageResource(moreIconRes);
			if (onMoreActionListener != null) {
				ivMoreIcon.setOnClickListener(v -> onMoreActionListener.onMoreAction(v));
			}
		}
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	public interface OnMoreActionListener {
		void onMoreAction(View v);
	}
}
