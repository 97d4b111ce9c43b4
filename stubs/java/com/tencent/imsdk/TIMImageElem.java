// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    transient String path;
    String url;
    int width;
    int height;
    long size;

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    /** Local file to send; it is uploaded when the message is sent. */
    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Thumb, Large and Original, all the same URL; empty before the image is uploaded. */
    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        if (url != null) {
            for (TIMImageType t : new TIMImageType[]{TIMImageType.Thumb, TIMImageType.Large, TIMImageType.Original}) {
                list.add(new TIMImage(t, this));
            }
        }
        return list;
    }
}
