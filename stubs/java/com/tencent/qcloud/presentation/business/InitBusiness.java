// Stand-in for the Tencent IM demo presentation layer (com.tencent.qcloud.presentation, v3 era): only what the app calls.
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

public class InitBusiness {

    /** logLevel: a TIMLogLevel's ordinal. */
    public static void start(Context context, int logLevel) {
        TIMManager.getInstance().init(context, new TIMSdkConfig(0).setLogLevel(TIMLogLevel.values()[logLevel]));
    }
}
