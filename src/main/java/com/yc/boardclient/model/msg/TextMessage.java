/*
 * Wraps a message of text elements, built from typed input or received. Its summary and its bubble
 * text are the concatenation of every text element in order; elements of other types are skipped.
 */
package com.yc.boardclient.model.msg;

import android.content.Context;
import android.text.Editable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.List;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(Editable s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s.toString());
        message.addElement(elem);
    }

    /**
     * The text of the text elements, in order.
     */
    public static CharSequence getString(List<TIMElem> elems, Context context) {
        // Works on any element list, not only a wrapped message's; non-text elements add nothing,
        // so a list without text gives an empty sequence.
        StringBuilder text = new StringBuilder();
        for (TIMElem elem : elems) {
            if (elem.getType() == TIMElemType.Text) text.append(((TIMTextElem) elem).getText());
        }
        return text;
    }

    @Override
    protected void showContent(FrameLayout bubble, Context context) {
        TextView textView = new TextView(context);
        textView.setText(getContentSummary());
        textView.setTextSize(16);
        bubble.addView(textView);
    }

    @Override
    protected String getContentSummary() {
        StringBuilder text = new StringBuilder();
        // Unlike the other message types, which read only the first element, this scans all
        // elements.
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() == TIMElemType.Text) text.append(((TIMTextElem) message.getElement(i)).getText());
        }
        return text.toString();
    }
}
