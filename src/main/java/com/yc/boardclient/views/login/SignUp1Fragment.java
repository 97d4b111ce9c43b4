/*
 * First registration step: it collects a phone number, a graphic captcha and an SMS code. Tapping
 * the code button validates phone and captcha, asks the presenter to check the captcha, and
 * requests the SMS only on checkCaptchaSuccess; sendVerifyCodeSuccess then starts a 60-second
 * countdown that locks the button. Next validates all three fields and passes the phone and SMS
 * code to SignUp2Fragment.
 */
package com.yc.boardclient.views.login;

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
import com.yc.boardclient.contract.SignUp1Contract;
import com.yc.boardclient.enums.SmsType;
import com.yc.boardclient.excp.ValidateException;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.SendSms;
import com.yc.boardclient.presenter.SignUp1Presenter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;

public class SignUp1Fragment extends BaseStatusBarFragment<SignUp1Contract.SignUp1Presenter> implements SignUp1Contract.SignUp1View {
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_sms_verify_code)
    EditText etSmsVerifyCode;
    @BindView(R.id.tv_get_verify_code)
    TextView tvGetVerifyCode;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.iv_captcha)
    ImageView ivCaptcha;
    @BindView(R.id.et_captcha)
    EditText etCaptcha;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.top_bar)
    TopBar topBar;

    public static SignUp1Fragment newInstance() {
        return new SignUp1Fragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_up_1;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        topBar.setTitle("用户注册");
        initToolbarNav(topBar.getToolbar());
        // Validation errors arrive as ValidateException and are shown as a toast; showLoading is
        // reached only when both checks pass.
        tvGetVerifyCode.setOnClickListener(v -> {
            try {
                checkMobile();
                checkCaptcha();
                showLoading();
                getPresenter().checkCaptcha(ViewHelper.getText(etCaptcha));
            } catch (ValidateException e) {
                e.printStackTrace();
                ToastUtils.showShort(e.getMessage());
            }
        });

        tvNext.setOnClickListener(v -> {
            try {
                checkInput();
                start(SignUp2Fragment.newInstance(ViewHelper.getText(etPhoneNumber), ViewHelper.getText(etSmsVerifyCode)));
            } catch (ValidateException e) {
                ToastUtils.showShort(e.getMessage());
            }
        });

        // Tapping the image reloads it, and performClick triggers the first load as soon as the
        // view is set up.
        ivCaptcha.setOnClickListener(v -> loadCaptcha());
        ivCaptcha.performClick();
    }

    private void loadCaptcha() {
        // The current time in milliseconds is appended as a query parameter, so every load has a
        // different URL and Glide fetches a new image instead of reusing a cached one; the base
        // address comes from the board.server system property, with a built-in default.
        String time = String.valueOf(System.currentTimeMillis());
        Glide.with(ivCaptcha).load(System.getProperty("board.server", "http://api.board.example/") + "api/systems/captcha?t=" + time).into(ivCaptcha);
    }

    private void requestSendVerifyCode() {
        SendSms sendSms = new SendSms();
        sendSms.mobile = ViewHelper.getText(etPhoneNumber);
        sendSms.captcha = ViewHelper.getText(etCaptcha);
        // The enum constant's name is sent as the SMS type string.
        sendSms.smsType = SmsType.Register.name();
        getPresenter().sendVerifyCode(sendSms);
    }

    @Override
    public void sendVerifyCodeSuccess() {
        ToastUtils.showShort("短信验证码发送成功");
        // Success asks the presenter to count down 60 seconds; the presenter drives the three
        // countdown callbacks below.
        getPresenter().countDown(60L);
    }

    @Override
    public void checkCaptchaSuccess() {
        requestSendVerifyCode();
    }

    @Override
    public void checkVerifyCodeSuccess() {

    }


    @Override
    public void onCountDownStart() {
        // The button stays disabled for the whole countdown, so a second SMS cannot be requested
        // until onCountDownCompleted re-enables it.
        tvGetVerifyCode.setEnabled(false);
    }

    @Override
    public void onCountingDown(long remain) {
        // Each tick shows the remaining seconds; for example, 42 is shown as "42s".
        tvGetVerifyCode.setText(remain + "s");
    }

    @Override
    public void onCountDownCompleted() {
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setText("获取");
    }

    public void checkMobile() throws ValidateException {
        if (TextUtils.isEmpty(ViewHelper.getText(etPhoneNumber))) {
            throw new ValidateException("请输入手机号码");
        }

        // RegexUtils.isMobileExact rejects text that is not a complete mobile number, for example
        // one with a digit missing.
        if (!RegexUtils.isMobileExact(ViewHelper.getText(etPhoneNumber))) {
            throw new ValidateException("手机号码不正确");
        }
    }

    public void checkCaptcha() throws ValidateException {
        if (TextUtils.isEmpty(ViewHelper.getText(etCaptcha))) {
            throw new ValidateException("请输入图形验证码");
        }
    }

    /**
     * Reuses the two earlier checks, so the captcha must still be filled in when moving on; the
     * SMS code is checked only for being non-empty.
     */
    public void checkInput() throws ValidateException {
        checkMobile();
        checkCaptcha();

        if (TextUtils.isEmpty(ViewHelper.getText(etSmsVerifyCode))) {
            throw new ValidateException("请输入验证码");
        }
    }

    @Override
    protected SignUp1Contract.SignUp1Presenter createPresenter() {
        return new SignUp1Presenter();
    }

    @Override
    public View getRootView() {
        return root;
    }
}
