// Stand-in for the Tencent TLS sign-in library (com.tencent.qcloud.tlslibrary): a plain stand-in that stores its settings, no network.
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

public class TlsBusiness {

    public static void init(Context context) {
        TLSService.getInstance().initTlsSdk(context);
    }
}
