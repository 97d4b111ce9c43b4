/*
 * Entry screen that asks for phone-state and external-storage permissions, initialises the IM
 * layer, and either restores a saved session or lets the user pick a role. When UserHelper reports
 * a login and a stored User exists, it copies the user's id and signature into the UserInfo
 * singleton and starts the IM login with this fragment as the TIMCallBack. onSuccess then replaces
 * this screen with MainFragment, while onError clears the stored user. Tapping a role card opens
 * LoginFragment with that role's UserType index.
 */
package com.yc.boardclient.views.login;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yanzhenjie.permission.AndPermission;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.enums.UserType;
import com.yc.boardclient.helper.GlideHelper;
import com.yc.boardclient.helper.UserHelper;
import com.yc.boardclient.model.im.UserInfo;
import com.yc.boardclient.model.role.User;
import com.yc.boardclient.utils.StatusBarUtil;
import com.yc.boardclient.views.base.BaseMainFragment;
import com.yc.boardclient.views.base.MainFragment;
import com.yc.boardclient.utils.PushUtil;
import com.yc.boardclient.views.chat.TIMInit;

public class GuideFragment extends BaseMainFragment implements TIMCallBack {
    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initView() {
        Glide.with(ivLogo).load(R.mipmap.ic_launcher).apply(GlideHelper.getRequestOptions()).into(ivLogo);
        AndPermission.with(this)
                .permission("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(permissions -> {
                    initIM();
                })
                .onDenied(permissions -> ToastUtils.showShort("禁用权限将会导致应用无法使用,请授予权限"))
                .start();
        // initIM runs here whatever the permission result is, and again from the granted callback,
        // so IM setup does not wait for or depend on the user's answer.
        initIM();
        if (UserHelper.isLogin()){
            // The loading indicator stays visible until the IM login reports back through
            // onSuccess or onError, both of which hide it.
            showLoading();
            User user = UserHelper.getUser();
            if (user != null){
                AppContext.setUser(user);
                // UserInfo must hold the id and signature before loginIm, because the call reads
                // them back from that singleton; userId is turned into text, so 42 becomes "42".
                UserInfo.getInstance().setId(String.valueOf(user.userId));
                UserInfo.getInstance().setUserSig(user.userSig);
                LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), this);
            }
        }

    }

    private void initIM() {
        clearNotification();
        TIMInit.init(getActivity());
    }

    /**
     * Cancels every notification this app has posted through NotificationManager, and also those
     * shown through MiPush.
     */
    private void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) AppContext.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        MiPushClient.clearNotification(AppContext.getAppContext());
    }

    @OnClick({R.id.rl_teacher, R.id.rl_student, R.id.rl_parent})
    public void onRoleClick(View view) {
        // Each role card maps to its matching UserType index, which LoginFragment uses for its
        // title and to decide whether sign-up is offered.
        switch (view.getId()) {
            case R.id.rl_parent:
                start(LoginFragment.newInstance(UserType.PARENT.getIndex()));
                break;
            case R.id.rl_student:
                start(LoginFragment.newInstance(UserType.STUDENT.getIndex()));
                break;
            case R.id.rl_teacher:
                start(LoginFragment.newInstance(UserType.TEACHER.getIndex()));
                break;
        }
    }

    @Override
    public boolean canSwipeBack() {
        return false;
    }

    @Override
    public void onSupportVisible() {
        StatusBarUtil.transparencyBar(getActivity());
    }

    @Override
    public void onError(int code, String desc) {
        hideLoading();
        // Codes 6200 and 6208 pick the timeout and kicked-out string resources, and any other code
        // shows the generic login error. In every case a second toast asking the user to log in
        // again follows, and then the user is cleared from both AppContext and UserHelper.
        switch (code) {
            case 6200:
                ToastUtils.showShort(R.string.login_error_timeout);
                break;
            case 6208:
                ToastUtils.showShort(R.string.kick_logout);
                break;

            default:
                ToastUtils.showShort(R.string.login_error);
                break;
        }
        ToastUtils.showShort("登录失败,请重新登录");
        AppContext.setUser(null);
        UserHelper.logout();
    }

    @Override
    public void onSuccess() {
        hideLoading();
        // Called for its effect once the IM login succeeds; the returned instance is not kept.
        PushUtil.getInstance();
        ToastUtils.showShort("登录成功");
        // startWithPop removes this guide screen from the stack while it starts MainFragment.
        startWithPop(MainFragment.newInstance());
    }
}
