/*
 * Password-recovery step that verifies a phone number with an image captcha and an SMS code. The
 * get-code button checks the phone and captcha locally and asks the presenter to check the
 * captcha. On checkCaptchaSuccess it requests a ForgetPassword SMS, and sendVerifyCodeSuccess
 * starts a countdown. The countdown disables the button and shows the remaining seconds until
 * onCountDownCompleted restores it. The next button reruns the local checks and passes the phone
 * and SMS code to ResetPasswordFragment. Validation failures are thrown as ValidateException, and
 * its message becomes the toast.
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
import com.yc.boardclient.contract.VerifyMobileContract;
import com.yc.boardclient.enums.SmsType;
import com.yc.boardclient.excp.ValidateException;
import com.yc.boardclient.helper.ViewHelper;
import com.yc.boardclient.model.SendSms;
import com.yc.boardclient.presenter.VerifyMobilePresenter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;

public class VerifyMobileFragment extends BaseStatusBarFragment<VerifyMobileContract.VerifyMobilePresenter> implements VerifyMobileContract.VerifyMobileView {

    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.tv_chinese_code)
    TextView tvChineseCode;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.v_split_phone)
    View vSplitPhone;
    @BindView(R.id.iv_captcha)
    ImageView ivCaptcha;
    @BindView(R.id.et_sms_verify_code)
    EditText etSmsVerifyCode;
    @BindView(R.id.tv_get_verify_code)
    TextView tvGetVerifyCode;
    @BindView(R.id.v_split_verify_code)
    View vSplitVerifyCode;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.et_captcha)
    EditText etCaptcha;

    public static VerifyMobileFragment newInstance() {
        return new VerifyMobileFragment();
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_mobile;
    }

    @Override
    protected void initView() {
        topBar.setTitle("验证手机号码");
        initToolbarNav(topBar.getToolbar());

        // The local checks throw before showLoading, so invalid input never shows loading or
        // reaches the presenter.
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
                start(ResetPasswordFragment.newInstance(ViewHelper.getText(etPhoneNumber), ViewHelper.getText(etSmsVerifyCode)));
            } catch (ValidateException e) {
                ToastUtils.showShort(e.getMessage());
            }
        });
        ivCaptcha.setOnClickListener(v -> loadCaptcha());
        // Triggers the click listener so a captcha image loads as soon as the screen opens.
        ivCaptcha.performClick();
    }

    private void loadCaptcha() {
        // The timestamp makes each URL distinct, so each tap fetches a new image instead of a
        // cached one.
        String time = String.valueOf(System.currentTimeMillis());
        // The server base comes from a system property, with a built-in default when the property
        // is unset.
        Glide.with(ivCaptcha).load(System.getProperty("board.server", "http://api.blackboard.example/") + "api/systems/captcha?t=" + time).into(ivCaptcha);
    }

    private void requestSendVerifyCode() {
        SendSms sendSms = new SendSms();
        sendSms.mobile = ViewHelper.getText(etPhoneNumber);
        sendSms.captcha = ViewHelper.getText(etCaptcha);
        // The enum constant's name string is sent as the SMS type.
        sendSms.smsType = SmsType.ForgetPassword.name();
        getPresenter().sendVerifyCode(sendSms);
    }

    @Override
    public void sendVerifyCodeSuccess() {
        ToastUtils.showShort("短信验证码发送成功");
        // onCountingDown shows the remaining value with an "s" suffix, so the first tick reads
        // something like "59s" or "60s".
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
        // Disabling the button blocks a second send while the countdown runs.
        tvGetVerifyCode.setEnabled(false);
    }

    @Override
    public void onCountingDown(long remain) {
        tvGetVerifyCode.setText(remain + "s");
    }

    @Override
    public void onCountDownCompleted() {
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setText("获取");
    }

    /**
     * Checks for empty input first, then the exact mobile format; only the first failure is
     * thrown.
     */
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

    /**
     * Adds a non-empty check on the SMS code to the two earlier checks; the code itself is not
     * verified here.
     */
    public void checkInput() throws ValidateException {
        checkMobile();
        checkCaptcha();
        if (TextUtils.isEmpty(ViewHelper.getText(etSmsVerifyCode))) {
            throw new ValidateException("请输入验证码");
        }
    }

    @Override
    protected VerifyMobileContract.VerifyMobilePresenter createPresenter() {
        return new VerifyMobilePresenter();
    }
}
