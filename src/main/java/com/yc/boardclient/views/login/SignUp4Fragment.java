/*
 * Final sign-up screen that confirms registration, with a link that pops the back stack to
 * LoginFragment.
 */
package com.yc.boardclient.views.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.yc.boardclient.R;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;

public class SignUp4Fragment extends BaseStatusBarFragment {


    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.tv_back_to_login)
    TextView tvBackToLogin;
    @BindView(R.id.root)
    LinearLayout root;

    public static SignUp4Fragment newInstance() {
        return new SignUp4Fragment();
    }

    @Override
    protected void initView() {
        topBar.setTitle("注册完成");
        initToolbarNav(topBar.getToolbar());

        // The false argument leaves LoginFragment itself on the stack rather than popping it too.
        tvBackToLogin.setOnClickListener(v -> popTo(LoginFragment.class, false));
    }

    @Override
    public View getRootView() {
        return root;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_up_4;
    }
}
