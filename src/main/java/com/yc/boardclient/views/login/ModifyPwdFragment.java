/*
 * Password change form. The submit tap validates the three fields with checkInput, shows loading,
 * and sends a ModifyPwd built from the current user's id and the entered texts to
 * ModifyPwdPresenter. On success the presenter calls modifyPwdSuccess, which clears the user
 * locally and posts AppEvent.ReplaceLogin on the event bus.
 */
package com.yc.boardclient.views.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.contract.ModifyPwdContract;
import com.yc.boardclient.excp.ValidateException;
import com.yc.boardclient.helper.UserHelper;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.ModifyPwd;
import com.yc.boardclient.presenter.ModifyPwdPresenter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.event.BusUtil;

public class ModifyPwdFragment extends BaseStatusBarFragment<ModifyPwdContract.ModifyPwdPresenter> implements ModifyPwdContract.ModifyPwdView {
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.et_origin_pwd)
    EditText etOriginPwd;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.et_confirm_new_pwd)
    EditText etConfirmNewPwd;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.root)
    LinearLayout root;

    public static ModifyPwdFragment newInstance() {
        return new ModifyPwdFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_pwd;
    }
    @Override
    protected void initView() {
        topBar.setTitle("修改密码");
        initToolbarNav(topBar.getToolbar());
        tvSubmit.setOnClickListener(v -> {
            try {
                checkInput();
                showLoading();
                requestModifyPwd();
            } catch (ValidateException e) {
                e.printStackTrace();
                ToastUtils.showShort(e.getMessage());
            }
        });
    }

    private void requestModifyPwd() {
        ModifyPwd modifyPwd = new ModifyPwd();
        // A user must be set in AppContext for this to work; the id comes from there, not from the
        // form.
        modifyPwd.userId = AppContext.getCurrentUser().userId;
        // The texts are read again from the fields here rather than reused from checkInput.
        modifyPwd.orginPwd = ViewHelper.getText(etOriginPwd);
        modifyPwd.newPwd = ViewHelper.getText(etNewPwd);
        modifyPwd.confirmNewPwd = ViewHelper.getText(etConfirmNewPwd);
        getPresenter().changePwd(modifyPwd);
    }

    /**
     * The checks stop at the first failure, in this order: original empty, new empty, confirmation
     * empty, then new and confirmation differing. For example, new "abc1" with confirmation "abc2"
     * passes the empty checks and fails the last one. Nothing compares the new password with the
     * original.
     */
    public void checkInput() throws ValidateException {
        if (TextUtils.isEmpty(ViewHelper.getText(etOriginPwd))) {
            throw new ValidateException("请输入原始密码");
        }
        if (TextUtils.isEmpty(ViewHelper.getText(etNewPwd))) {
            throw new ValidateException("请输入新密码");
        }

        if (TextUtils.isEmpty(ViewHelper.getText(etConfirmNewPwd))) {
            throw new ValidateException("请输入确认密码");
        }
        if (!TextUtils.equals(ViewHelper.getText(etNewPwd), ViewHelper.getText(etConfirmNewPwd))) {
            throw new ValidateException("两次输入密码不一致");
        }
    }

    @Override
    public void modifyPwdSuccess() {
        // The user is cleared in memory and in storage before the event is posted, so any screen
        // that reacts to ReplaceLogin already sees no logged-in user.
        ToastUtils.showShort("密码修改成功,请重新登录");
        AppContext.setUser(null);
        UserHelper.logout();
        BusUtil.post(new AppEvent.ReplaceLogin());
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    protected ModifyPwdContract.ModifyPwdPresenter createPresenter() {
        return new ModifyPwdPresenter();
    }
}
