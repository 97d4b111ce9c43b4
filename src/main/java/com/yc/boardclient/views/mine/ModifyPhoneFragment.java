/*
 * Runs a four-step server exchange through ModifyPhonePresenter, each step started from the
 * previous step's success callback: captcha check, SMS sent to the new number, SMS code check,
 * then the number change. Input is checked locally first, and a ValidateException's message
 * becomes a toast. A 60-second countdown from the presenter keeps the send button disabled until
 * it completes. On success the user is logged out and the bus is asked to show the login screen.
 */
package com.yc.boardclient.views.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.contract.ModifyPhoneContract;
import com.yc.boardclient.enums.SmsType;
import com.yc.boardclient.excp.ValidateException;
import com.yc.boardclient.helper.UserHelper;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.CheckSms;
import com.yc.boardclient.model.SendSms;
import com.yc.boardclient.model.request.ChangeMobileRequest;
import com.yc.boardclient.presenter.ModifyPhonePresenter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.event.BusUtil;

/**
 * Changes the mobile number: new number, image captcha, SMS code to the new number, then the code
 * is checked and the number changed. The mobile is the login name, so the login is cleared after.
 */
public class ModifyPhoneFragment extends BaseStatusBarFragment<ModifyPhoneContract.ModifyPhonePresenter> implements ModifyPhoneContract.ModifyPhoneView {
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_captcha)
    EditText etCaptcha;
    @BindView(R.id.iv_captcha)
    ImageView ivCaptcha;
    @BindView(R.id.et_sms_verify_code)
    EditText etSmsVerifyCode;
    @BindView(R.id.tv_get_verify_code)
    TextView tvGetVerifyCode;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.root)
    LinearLayout root;

    public static ModifyPhoneFragment newInstance() {
        return new ModifyPhoneFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_phone;
    }

    @Override
    protected void initView() {
        topBar.setTitle("修改手机号码");
        initToolbarNav(topBar.getToolbar());
        // The SMS is requested only after the server has accepted the captcha.
        tvGetVerifyCode.setOnClickListener(v -> {
            try {
                // The order of checks decides which error the user sees first: the number before
                // the captcha.
                checkMobile();
                checkCaptcha();
                showLoading();
                // Only the captcha goes to the server here; checkCaptchaSuccess then reads the
                // number and captcha from the fields again.
                getPresenter().checkCaptcha(ViewHelper.getText(etCaptcha));
            } catch (ValidateException e) {
                ToastUtils.showShort(e.getMessage());
            }
        });
        // The code is checked first; the number is changed in checkVerifyCodeSuccess.
        tvSubmit.setOnClickListener(v -> {
            try {
                // checkInput covers the number and the SMS code but not the captcha, which was
                // already checked before the code was sent.
                checkInput();
                showLoading();
                CheckSms checkSms = new CheckSms();
                checkSms.mobile = ViewHelper.getText(etPhoneNumber);
                checkSms.code = ViewHelper.getText(etSmsVerifyCode);
                // smsType is the enum constant's name, so the server must expect exactly that
                // spelling.
                checkSms.smsType = SmsType.ChangeMobile.name();
                getPresenter().checkVerifyCode(checkSms);
            } catch (ValidateException e) {
                ToastUtils.showShort(e.getMessage());
            }
        });
        ivCaptcha.setOnClickListener(v -> loadCaptcha());
        // performClick loads the first captcha through the same listener the user taps to refresh
        // it.
        ivCaptcha.performClick();
    }

    private void loadCaptcha() {
        // A fresh timestamp in the query makes every URL distinct, so Glide fetches a new image
        // instead of reusing a cached one.
        String time = String.valueOf(System.currentTimeMillis());
        // The server base comes from the board.server system property, with a built-in default
        // when it is unset.
        Glide.with(ivCaptcha).load(System.getProperty("board.server", "http://api.board.example/") + "api/systems/captcha?t=" + time).into(ivCaptcha);
    }

    @Override
    public void checkCaptchaSuccess() {
        SendSms sendSms = new SendSms();
        // The fields are read at callback time, so any edit made while the captcha check was
        // pending is what gets sent.
        sendSms.mobile = ViewHelper.getText(etPhoneNumber);
        sendSms.captcha = ViewHelper.getText(etCaptcha);
        sendSms.smsType = SmsType.ChangeMobile.name();
        getPresenter().sendVerifyCode(sendSms);
    }

    @Override
    public void sendVerifyCodeSuccess() {
        ToastUtils.showShort("短信验证码发送成功");
        // 60 seconds must pass before another code can be requested.
        getPresenter().countDown(60L);
    }

    @Override
    public void checkVerifyCodeSuccess() {
        ChangeMobileRequest request = new ChangeMobileRequest();
        request.userId = AppContext.getCurrentUser().userId;
        // oldMobile comes from the current user, so the server receives both the present number
        // and the new one.
        request.oldMobile = AppContext.getCurrentUser().mobile;
        request.mobile = ViewHelper.getText(etPhoneNumber);
        request.verifyCode = ViewHelper.getText(etSmsVerifyCode);
        getPresenter().changeMobile(request);
    }

    /**
     * Like a changed password: the saved login is cleared and the login screen comes back.
     */
    @Override
    public void changeMobileSuccess() {
        ToastUtils.showShort("手机号码修改成功,请重新登录");
        // The in-memory user is cleared before the saved login, and ReplaceLogin then asks the bus
        // subscriber to show the login screen.
        AppContext.setUser(null);
        UserHelper.logout();
        BusUtil.post(new AppEvent.ReplaceLogin());
    }

    @Override
    public void onCountDownStart() {
        // Disabled so no second SMS can be requested while the countdown runs.
        tvGetVerifyCode.setEnabled(false);
    }

    @Override
    public void onCountingDown(long remain) {
        // A remaining value of 42 shows as "42s".
        tvGetVerifyCode.setText(remain + "s");
    }

    @Override
    public void onCountDownCompleted() {
        tvGetVerifyCode.setEnabled(true);
        // Restores the label that the countdown replaced.
        tvGetVerifyCode.setText("获取");
    }

    public void checkMobile() throws ValidateException {
        if (TextUtils.isEmpty(ViewHelper.getText(etPhoneNumber))) {
            throw new ValidateException("请输入手机号码");
        } else if (!RegexUtils.isMobileExact(ViewHelper.getText(etPhoneNumber))) {
            throw new ValidateException("手机号码不正确");
        }
    }

    public void checkCaptcha() throws ValidateException {
        if (TextUtils.isEmpty(ViewHelper.getText(etCaptcha))) {
            throw new ValidateException("请输入图形验证码");
        }
    }

    public void checkInput() throws ValidateException {
        checkMobile();
        // The SMS code is only checked for being non-empty; the server decides whether it is
        // correct.
        if (TextUtils.isEmpty(ViewHelper.getText(etSmsVerifyCode))) {
            throw new ValidateException("请输入验证码");
        }
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    protected ModifyPhoneContract.ModifyPhonePresenter createPresenter() {
        return new ModifyPhonePresenter();
    }
}
