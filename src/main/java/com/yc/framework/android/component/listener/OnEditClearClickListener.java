/*
 * Clears an EditText when its clear icon is clicked, ignoring clicks that DateUtil.isFastClick
 * reports as too quick. The field is held weakly, so the listener does not keep it alive.
 */
package com.yc.framework.android.component.listener;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.yc.framework.android.utils.DateUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * EditText清除图标点击事件
 * 主要解决{
 *
 * @see android.widget.TextView#mDrawables#mDrawableSizeRight 之类
 * }
 * 点击事件多次发送的问题
 */

public class OnEditClearClickListener implements View.OnClickListener {
    private Reference<EditText> mReference;

    public OnEditClearClickListener(@NonNull EditText editText) {
        // Once the EditText is garbage-collected, get returns null and clicks do nothing.
        this.mReference = new WeakReference<>(editText);
    }

    @Override
    public void onClick(View view) {
        if (mReference != null && !DateUtil.isFastClick()) {
            EditText editText = mReference.get();
            if (editText != null) {
                // Setting null text empties the field.
                editText.setText(null);
            }
        }
    }
}
