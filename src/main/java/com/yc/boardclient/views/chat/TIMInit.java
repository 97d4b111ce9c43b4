/*
 * Static startup for the IM SDK and its TLS login service. init configures the SDK with logging
 * mostly off and gives TLS the shared app id and account type. It then creates user-status and
 * connection listeners and passes them to initUserConfig. That method combines those listeners
 * with the refresh, friendship, group and message event handlers into one TIMUserConfig and
 * applies it through TIMManager.
 */
package com.yc.boardclient.views.chat;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.tlslibrary.service.TLSConfiguration;
import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.yc.boardclient.common.AppEvent;
import com.yc.framework.android.component.event.BusUtil;

public class TIMInit {

    // Tencent IM SDK app id (placeholder)
    private static final int SDK_APP_ID = 0;
    // Tencent IM account type (placeholder)
    private static final int ACCOUNT_TYPE = 0;

    public static void init(Context context){
        // Log printing and crash reports are turned off, and only ERROR-level entries are logged.
        TIMSdkConfig timSdkConfig = new TIMSdkConfig(SDK_APP_ID)
                .enableLogPrint(false)
                .enableCrashReport(false)
                .setLogLevel(TIMLogLevel.ERROR);
        // 初始化 SDK
        TIMManager.getInstance().init(context, timSdkConfig);

        TLSConfiguration.setSdkAppid(SDK_APP_ID);
        TLSConfiguration.setAccountType(ACCOUNT_TYPE);
        TLSConfiguration.setTimeout(8000);

        // Runs after the TLSConfiguration setters, so the TLS service starts with those values.
        TLSService.getInstance().initTlsSdk(context);

        TIMUserStatusListener timUserStatusListener = new TIMUserStatusListener() {// 用户状态回调
            @Override
            public void onForceOffline() {
                // Being pushed offline and having an expired signature are posted on the bus as
                // two different app events; subscribers decide how to react.
                BusUtil.post(new AppEvent.LogonFailureEvent("您的账号已在其他地方登录"));
            }

            @Override
            public void onUserSigExpired() {// 在线状态下票据过期
                BusUtil.post(new AppEvent.IMLogonFailureEvent());
            }
        };
        // Only connects are logged; disconnects and Wi-Fi authentication requests are ignored.
        TIMConnListener timConnListener  = new TIMConnListener() {
            @Override
            public void onConnected() {
                LogUtils.e("im 连接成功");
            }

            @Override
            public void onDisconnected(int code, String desc) {

            }

            @Override
            public void onWifiNeedAuth(String name) {

            }
        };
        initUserConfig(timUserStatusListener,timConnListener);
    }

    /**
     * Public, so callers can rebuild the config with their own listeners. Each event init returns
     * the config to continue with, so the result is reassigned at every step rather than assumed
     * to change in place.
     */
    public static void initUserConfig(TIMUserStatusListener timUserStatusListener,TIMConnListener timConnListener){
        // 配置你所希望的用户配置
        TIMUserConfig userConfig = new TIMUserConfig();
        // Either listener may be null, and is then simply not set.
        if (timUserStatusListener!=null){
            // 用户状态监听
            userConfig.setUserStatusListener(timUserStatusListener);
        }
        if (timConnListener!=null){
            // 连接状态监听
            userConfig.setConnectionListener(timConnListener);
        }
        // 设置刷新监听
        userConfig = RefreshEvent.getInstance().init(userConfig);

        // 设置好友关系链监听
        userConfig = FriendshipEvent.getInstance().init(userConfig);

        // 设置群关系链监听
        userConfig = GroupEvent.getInstance().init(userConfig);

        // 设置消息监听
        userConfig = MessageEvent.getInstance().init(userConfig);

        // 把配置应用到当前的登录用户
        TIMManager.getInstance().setUserConfig(userConfig);
    }
}
