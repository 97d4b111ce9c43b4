/*
 * Second registration step: it takes the phone number and SMS code from its arguments and asks for
 * a password twice. When both entries are non-empty and equal, it starts SignUp3Fragment with the
 * phone, password and code; validation failures are shown as toasts and keep the user on this
 * screen.
 */
package com.yc.boardclient.views.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.yc.boardclient.R;
import com.yc.boardclient.excp.ValidateException;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;

public class SignUp2Fragment extends BaseStatusBarFragment {
    @BindView(R.id.et_setup_pwd)
    EditText etSetupPwd;
    @BindView(R.id.et_setup_pwd_confirm)
    EditText etSetupPwdConfirm;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.top_bar)
    TopBar topBar;
    private String password, confirmPassword, phone, verifyCode;

    /**
     * The phone is stored under "PHONE" and the code under "verifyCode"; initData reads the same
     * keys, so both sides must change together.
     */
    public static SignUp2Fragment newInstance(String phone, String verifyCode) {
        SignUp2Fragment fragment = new SignUp2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("PHONE", phone);
        bundle.putString("verifyCode", verifyCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_up_2;
    }

    @Override
    protected void initData() {
        phone = getArguments().getString("PHONE");
        verifyCode = getArguments().getString("verifyCode");
    }

    @Override
    protected void initView() {
        topBar.setTitle("用户注册");
        initToolbarNav(topBar.getToolbar());
        tvNext.setOnClickListener(v -> {
            try {
                checkInput();
                // checkInput must run first, because it is what fills the password field passed on
                // here.
                start(SignUp3Fragment.newInstance(phone, password, verifyCode));
            } catch (ValidateException e) {
                ToastUtils.showShort(e.getMessage());
            }
        });
    }

    public void checkInput() throws ValidateException {
        // The entered texts are stored in fields as a side effect. The checks report the first
        // problem that applies; for example, two empty fields give the set-password message rather
        // than the confirmation one.
        password = ViewHelper.getText(etSetupPwd);
        confirmPassword = ViewHelper.getText(etSetupPwdConfirm);
        if (TextUtils.isEmpty(password)) {
            throw new ValidateException(getResources().getString(R.string.please_setup_login_pwd));
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            throw new ValidateException(getResources().getString(R.string.please_setup_login_pwd_confirm));
        }

        if (!TextUtils.equals(password, confirmPassword)) {
            throw new ValidateException("两次输入的密码不一致");
        }
    }

    @Override
    public View getRootView() {
        return root;
    }
}
