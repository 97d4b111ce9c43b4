/*
 * Launch screen that shows the app icon, asks for phone-state and storage permissions, and starts
 * the instant-messaging SDK only when they are granted. Whatever the permission result, a delayed
 * task two seconds later replaces the splash with MainFragment or GuideFragment depending on
 * isLogin. startWithPop removes the splash, so back does not return to it.
 */
package com.yc.boardclient.views.login;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.views.base.BaseChildFragment;
import com.yc.boardclient.views.base.MainFragment;

public class SplashFragment extends BaseChildFragment {

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    /**
     * Read only by the delayed navigation task.
     */
    private boolean isLogin = false;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    protected void initView() {
        Glide.with(ivBg).load(R.mipmap.ic_launcher).into(ivBg);
        // initIM runs only when permission is granted; denial does nothing, and navigation still
        // happens on the timer.
        AndPermission.with(SplashFragment.this)
                .permission(
                        Permission.READ_PHONE_STATE,
                        Permission.READ_EXTERNAL_STORAGE
                )
                .onGranted(permissions -> initIM())
                .onDenied(permissions -> {
                    // Permissions were not granted; nothing to do.
                })
                .start();

        // Posted on the image view, so the check runs on the main thread after 2000 ms.
        ivBg.postDelayed(() -> {
            if (isLogin) {
                startWithPop(MainFragment.newInstance());
            } else {
                startWithPop(GuideFragment.newInstance());
            }
        }, 2000);
    }

    /**
     * Clears notifications first, then starts InitBusiness and then TlsBusiness. The log level is
     * passed as the ordinal of DEBUG.
     */
    private void initIM() {
        clearNotification();
        InitBusiness.start(AppContext.getAppContext(), TIMLogLevel.DEBUG.ordinal());
        TlsBusiness.init(AppContext.getAppContext());
    }

    /**
     * Cancels this app's system notifications and the notifications shown through MiPush.
     */
    private void clearNotification(){
        NotificationManager notificationManager = (NotificationManager) AppContext.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        MiPushClient.clearNotification(AppContext.getAppContext());
    }

    @Override
    public boolean canSwipeBack() {
        return false;
    }
}
