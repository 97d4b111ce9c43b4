// Stand-in for the Tencent IM demo presentation layer (com.tencent.qcloud.presentation, v3 era): only what the app calls.
package com.tencent.qcloud.presentation.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class LoginBusiness {

    /** identify: the user id as text; userSig: as the API's token call issued it. */
    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }

    /** callBack may be null. */
    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
