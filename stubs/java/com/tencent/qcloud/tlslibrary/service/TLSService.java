// Stand-in for the Tencent TLS sign-in library (com.tencent.qcloud.tlslibrary): a plain stand-in that stores its settings, no network.
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

/** Sign-in happens through the API's token call; this only remembers that it was set up. */
public class TLSService {
    private static final TLSService INSTANCE = new TLSService();
    private Context context;

    public static TLSService getInstance() {
        return INSTANCE;
    }

    public void initTlsSdk(Context context) {
        this.context = context.getApplicationContext();
    }
}
