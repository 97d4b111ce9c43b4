/*
 * Application subclass that sets up process-wide services at startup and exposes them statically.
 * onCreate publishes the INSTANCE singleton first, then runs its initializers in order: encrypted
 * shared preferences, the HTTP client, foreground tracking, the UUID and the X5 web core. In the
 * main process only, it also registers an IM offline-push listener. The current user sits in a
 * static field that callers set and read, and the ObjectMap is created in onCreate or lazily on
 * first access.
 */
package com.yc.boardclient.common;

import com.blankj.utilcode.util.LogUtils;
import com.lany.sp.SPHelper;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.interceptor.NoCacheInterceptor;
import com.yc.boardclient.R;
import com.yc.boardclient.helper.UserHelper;
import com.yc.boardclient.http.TokenHelper;
import com.yc.boardclient.model.role.User;
import com.yc.boardclient.utils.Foreground;
import com.yc.boardclient.views.mine.remote.utils.ObjectMap;
import com.yc.framework.android.CoreApplication;
import com.yc.framework.android.component.http.helper.LoggerInterceptor;
import com.yc.framework.android.component.http.helper.NoNetworkInterceptor;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AppContext extends CoreApplication {
    /**
     * Null until onCreate runs, so getInstance() returns null before application startup.
     */
    public static AppContext INSTANCE;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    private ObjectMap mObjectMap;

    /**
     * Also sets the debug flag of the HTTP LoggerInterceptor configured in initViseHttp.
     */
    @Override
    protected boolean isDebug() {
        return false;
    }

    @Override
    protected String getMainActivityName() {
        return null;
    }

    @Override
    protected String getAppIdOfBugly() {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initializers run, so getInstance() is already non-null while they
        // execute.
        INSTANCE = this;
        mObjectMap = new ObjectMap();
        initSharedPreferences();
        initViseHttp();
        Foreground.init(this);
        UserHelper.createUUID();
        initX5FileService();

        // Secondary processes skip this, so only the main process registers the listener and posts
        // notifications.
        if (MsfSdkUtils.isMainProcess(this)) {
            /*
             * 设置离线消息推送监听
             */
            TIMManager.getInstance().setOfflinePushListener(timOfflinePushNotification -> {
                // Only groups set to ReceiveAndNotify produce a notification, shown with the
                // launcher icon; other settings are ignored.
                if (timOfflinePushNotification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                    timOfflinePushNotification.doNotify(getApplicationContext(), R.mipmap.ic_launcher);
                }
            });
        }


    }

    private void initX5FileService() {
        // Starts X5 initialization with no callback; the listener below only logs download,
        // install and progress events at error level.
        QbSdk.initX5Environment(this, null);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                LogUtils.e("tbs\u5185\u6838\u4e0b\u8f7d\u5b8c\u6210\u56de\u8c03");
            }

            @Override
            public void onInstallFinish(int i) {
                LogUtils.e("\u5185\u6838\u5b89\u88c5\u5b8c\u6210\u56de\u8c03");
            }

            @Override
            public void onDownloadProgress(int i) {
                LogUtils.e("\u4e0b\u8f7d\u8fdb\u5ea6\u76d1\u542c" + i);
            }
        });
        // Allows the core to be downloaded over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
    }


    private void initSharedPreferences() {
        // init must come before setEncrypt, because both calls go through the same SPHelper
        // singleton.
        SPHelper.getInstance().init(this, false);
        // 设置加密秘钥
        SPHelper.getInstance().setEncrypt(true, "SP_ENCRYPT_KEY_PLACEHOLDER");
    }

    /**
     * Held only in memory and starts as null, so it is lost when the process restarts unless set
     * again.
     */
    private static User USER;

    public static void setUser(User user) {
        USER = user;
    }

    public static User getCurrentUser() {
        return USER;
    }

    private void initViseHttp() {
        // The base URL comes from the "board.server" system property, with the literal as
        // fallback; all three timeouts are 60.
        ViseHttp.CONFIG()
                .baseUrl(System.getProperty("board.server", "http://api.board.example/"))
                .readTimeout(60)
                .writeTimeout(60)
                .connectTimeout(60)
                .networkInterceptor(new NoCacheInterceptor());
        // Retrofit tries converters in the order they were added, so String and primitive bodies
        // go to the scalars converter and everything else falls through to Gson.
        ViseHttp.getRetrofitBuilder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())   //添加Gson转换器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // NoNetworkInterceptor is an application interceptor and runs once per call; token and
        // logging run as network interceptors on each request sent.
        ViseHttp.getOkHttpBuilder()
                .addInterceptor(new NoNetworkInterceptor())
                .addNetworkInterceptor(TokenHelper.getInterceptor())
                .addNetworkInterceptor(new LoggerInterceptor().setDebug(isDebug()));
    }


    public ObjectMap getObjectMap() {
        // Recreates the map if it is accessed before onCreate has run.
        if (mObjectMap == null) {
            mObjectMap = new ObjectMap();
        }
        return mObjectMap;
    }
}
