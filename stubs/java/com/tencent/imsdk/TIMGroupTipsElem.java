// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

/** A group notice line made by the server (member joined, name changed...). */
public class TIMGroupTipsElem extends TIMElem {
    String text = "";

    public TIMGroupTipsElem() {
        super(TIMElemType.GroupTips);
    }

    public String getText() {
        return text;
    }
}
