// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

/** One size of a received image; here every size is the one uploaded file. */
public class TIMImage {
    private final TIMImageType type;
    private final TIMImageElem elem;

    TIMImage(TIMImageType type, TIMImageElem elem) {
        this.type = type;
        this.elem = elem;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return elem.url;
    }

    public long getWidth() {
        return elem.width;
    }

    public long getHeight() {
        return elem.height;
    }

    /** Downloads the image to path. */
    public void getImage(String path, TIMCallBack cb) {
        ImCore.download(elem.url, path, cb);
    }
}
