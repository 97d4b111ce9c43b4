/*
 * Final step of password recovery. It receives the phone number and an already obtained
 * verification code as fragment arguments, collects a new password twice and sends all four values
 * to the presenter. The submit handler validates locally before any request; the presenter reports
 * success through forgetPwdSuccess, which returns to the login screen.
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
import com.yc.boardclient.contract.ResetPasswordContract;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.request.ForgetPwdRequest;
import com.yc.boardclient.presenter.ResetPwdPresenter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;

public class ResetPasswordFragment extends BaseStatusBarFragment<ResetPasswordContract.ResetPwdPresenter> implements ResetPasswordContract.ResetPwdView {
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.et_confirm_new_pwd)
    EditText etConfirmNewPwd;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    private String phone;
    private String verifyCode;

    /**
     * The bundle keys here must match the ones read in initData; getArguments is used there
     * without a null check, so the fragment has to be created through this factory.
     */
    public static ResetPasswordFragment newInstance(String phone, String verifyCode) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("verifyCode", verifyCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        phone = getArguments().getString("phone");
        verifyCode = getArguments().getString("verifyCode");
    }


    @Override
    public View getRootView() {
        return root;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_password;
    }

    @Override
    protected void initView() {
        topBar.setTitle("重置密码");
        initToolbarNav(topBar.getToolbar());
        tvSubmit.setOnClickListener(v -> {
            // Checks run in order and stop at the first failure, each with its own toast: empty
            // new password, empty confirmation, then a mismatch. TextUtils.equals compares
            // content, so "abc" and "abc" pass while "abc" and "abd" are rejected.
            if (TextUtils.isEmpty(ViewHelper.getText(etNewPwd))) {
                ToastUtils.showShort("新的登录密码不能为空");
                return;
            }

            if (TextUtils.isEmpty(ViewHelper.getText(etConfirmNewPwd))) {
                ToastUtils.showShort("再次输入新的登录密码不能为空");
                return;
            }

            if (!TextUtils.equals(ViewHelper.getText(etNewPwd), ViewHelper.getText(etConfirmNewPwd))) {
                ToastUtils.showShort("两次输入的密码不一致");
                return;
            }
            // The loading indicator is shown only after validation passes, so a rejected form
            // never triggers it.
            showLoading();
            ForgetPwdRequest forgetPwdRequest = new ForgetPwdRequest();
            // Both fields are sent even though they are equal by now; phone and verifyCode come
            // unchanged from the arguments.
            forgetPwdRequest.newPwd = ViewHelper.getText(etNewPwd);
            forgetPwdRequest.confirmNewPwd = ViewHelper.getText(etConfirmNewPwd);
            forgetPwdRequest.mobile = phone;
            forgetPwdRequest.verifyCode = verifyCode;
            getPresenter().forgetPwd(forgetPwdRequest);
        });
    }

    @Override
    public void forgetPwdSuccess() {
        ToastUtils.showShort("密码重置成功");
        // On success the stack is unwound back to LoginFragment; the false flag keeps
        // LoginFragment itself, so the user lands on the login form.
        popTo(LoginFragment.class, false);
    }

    @Override
    protected ResetPasswordContract.ResetPwdPresenter createPresenter() {
        return new ResetPwdPresenter();
    }
}
