/*
 * Wraps a message whose first element is a file, either received or built from a local path for
 * sending. The bubble shows a label, the file name and a readable size, and save downloads the
 * file into the public Download directory under that file name.
 */
package com.yc.boardclient.model.msg;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;

import java.io.File;

/**
 * 文件消息: name and size; a tap saves the file.
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        // Only the last path segment is sent as the name, so /sdcard/doc/a.pdf gives a.pdf, which
        // save later uses as the download file name.
        elem.setFileName(new File(filePath).getName());
        message.addElement(elem);
    }

    private TIMFileElem getElem() {
        return (TIMFileElem) message.getElement(0);
    }

    @Override
    protected void showContent(FrameLayout bubble, Context context) {
        TextView textView = new TextView(context);
        textView.setText(getContentSummary() + getElem().getFileName() + "  " + Formatter.formatFileSize(context, getElem().getFileSize()));
        bubble.addView(textView);
        bubble.setOnClickListener(v -> save());
    }

    @Override
    protected String getContentSummary() {
        return AppContext.getAppContext().getString(R.string.chat_summary_file);
    }

    @Override
    public void save() {
        String path = getSavePath(getElem().getFileName());
        getElem().getToFile(path, saveCallBack(path));
    }
}
