// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** New messages from the server; returning true stops passing them to later listeners. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
