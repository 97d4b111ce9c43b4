// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

import java.nio.charset.StandardCharsets;

public class TIMCustomElem extends TIMElem {
    private String data = "";

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    /** Sent as UTF-8 text (the protocol's `data` string). */
    public void setData(byte[] data) {
        this.data = new String(data, StandardCharsets.UTF_8);
    }

    public byte[] getData() {
        return data.getBytes(StandardCharsets.UTF_8);
    }
}
