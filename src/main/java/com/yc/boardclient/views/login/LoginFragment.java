/*
 * Login form for a single role. newInstance stores the UserType index under "USER", initData reads
 * it into userType, and initView uses it for the "我是…" title and to show the sign-up link only for
 * parents. Tapping login runs checkInput, which fills the phone and password fields, then asks the
 * LoginPresenter to log in. The presenter answers through loginSuccess, which saves the user,
 * fills the UserInfo singleton and starts the IM login with this fragment as the callback. On IM
 * success MainFragment replaces this screen; onError only shows a toast.
 */
package com.yc.boardclient.views.login;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.contract.LoginContract;
import com.yc.boardclient.enums.UserType;
import com.yc.boardclient.excp.ValidateException;
import com.yc.boardclient.helper.UserHelper;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.im.UserInfo;
import com.yc.boardclient.model.role.User;
import com.yc.boardclient.presenter.LoginPresenter;
import com.yc.boardclient.utils.PushUtil;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.views.base.MainFragment;
import com.yc.boardclient.widget.TopBar;

import java.util.List;

/**
 * 登录
 */
public class LoginFragment extends BaseStatusBarFragment<LoginContract.LoginPresenter> implements LoginContract.LoginView, TIMCallBack {
    private static final String TAG = "LoginFragment";
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_sign_up)
    TextView tvSignUp;
    @BindView(R.id.root)
    RelativeLayout root;
    private int userType;
    private String phone,password;

    public static LoginFragment newInstance(int userType) {
        LoginFragment f = new LoginFragment();
        // 设置参数
        Bundle bundle = new Bundle();
        bundle.putInt("USER", userType);
        f.setArguments(bundle);
        return f;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected int getBackIconId() {
        return super.getBackIconId();
    }

    @Override
    protected void initData() {
        userType = getArguments().getInt("USER");
    }

    @Override
    protected void initView() {
        // An index that matches no UserType leaves title empty, so the bar reads just "我是".
        String title = "";
        if (userType == UserType.STUDENT.getIndex())
            title = "学生";
        else if (userType == UserType.PARENT.getIndex()) {
            title = "家长";
        } else if (userType == UserType.TEACHER.getIndex()) {
            title = "老师";
        }
        topBar.setTitle("我是" + title);
        initToolbarNav(topBar.getToolbar());
        tvForgetPwd.setOnClickListener(v -> start(VerifyMobileFragment.newInstance()));
        if (userType == UserType.PARENT.getIndex()) {
            tvSignUp.setVisibility(View.VISIBLE);
            tvSignUp.setOnClickListener(v -> start(SignUp1Fragment.newInstance()));
        } else {
            tvSignUp.setVisibility(View.GONE);
            // The listener is also cleared for non-parent roles, so the hidden view cannot open
            // sign-up.
            tvSignUp.setOnClickListener(null);
        }
        tvLogin.setOnClickListener(v -> {
            try {
                // checkInput must run first because it sets the phone and password fields that
                // login sends. On a ValidateException, loading is never shown and the message is
                // toasted instead.
                checkInput();
                showLoading();
                getPresenter().login(phone,password);
            } catch (ValidateException e) {
                ToastUtils.showShort(e.getMessage());
            }
        });

    }

    @Override
    protected LoginContract.LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public View getRootView() {

        return root;
    }

    @Override
    public void loginSuccess(User user) {
        // Order matters here: the user is stored in AppContext and persisted before the IM login,
        // and the UserInfo id and signature are set before loginIm reads them back.
        AppContext.setUser(user);
        UserHelper.saveUser(user);
        UserInfo.getInstance().setId(String.valueOf(user.userId));
        UserInfo.getInstance().setUserSig(user.userSig);
        LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), this);
    }

    /**
     * The checks run in order and stop at the first failure: empty phone, then a phone that
     * RegexUtils does not accept as an exact mobile number, then empty password. For example, a
     * filled but malformed phone with an empty password reports only "手机号码不正确". The password
     * content is not checked beyond being non-empty.
     */
    public void checkInput() throws ValidateException {
        phone = ViewHelper.getText(etPhoneNumber);
        password = ViewHelper.getText(etPassword);
        if (TextUtils.isEmpty(phone)) {
            throw new ValidateException("请输入您的手机号码");
        }
        if (!RegexUtils.isMobileExact(phone)){
            throw new ValidateException("手机号码不正确");
        }
        if (TextUtils.isEmpty(password)){
            throw new ValidateException("请输入您的密码");
        }
    }


    @Override
    public void onError(int code, String desc) {
        // Same code mapping as the guide screen: 6200 shows the timeout string, 6208 the
        // kicked-out string, and anything else the generic login error. No user data is cleared
        // here.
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
    }

    @Override
    public void onSuccess() {
        // Both singletons are fetched for their effects once the IM login succeeds; the returned
        // instances are not kept.
        PushUtil.getInstance();
        MessageEvent.getInstance();
         startWithPop(MainFragment.newInstance());
         ToastUtils.showShort("登录成功");
    }

    /**
     * Returns true when a running process has this app's pid and its name equals the package name,
     * which means the code is running in the main process. An empty process list gives false.
     */
    private boolean shouldMiInit() {
        ActivityManager am = ((ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = AppContext.getAppContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canSwipeBack() {
        return false;
    }
}
