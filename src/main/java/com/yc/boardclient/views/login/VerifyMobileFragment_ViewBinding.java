package com.yc.boardclient.views.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yc.boardclient.R;
import com.yc.boardclient.widget.TopBar;

/**
 * Binds the views of VerifyMobileFragment's layout into its fields, and clears those fields again
 * on unbind.
 */
public class VerifyMobileFragment_ViewBinding implements Unbinder {
  private VerifyMobileFragment target;

  @UiThread
  public VerifyMobileFragment_ViewBinding(VerifyMobileFragment target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.tvChineseCode = Utils.findRequiredViewAsType(source, R.id.tv_chinese_code, "field 'tvChineseCode'", TextView.class);
    target.vSplitPhone = Utils.findRequiredView(source, R.id.v_split_phone, "field 'vSplitPhone'");
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.iv_captcha, "field 'ivCaptcha'", ImageView.class);
    target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'etCaptcha'", EditText.class);
    target.tvGetVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_get_verify_code, "field 'tvGetVerifyCode'", TextView.class);
    target.vSplitVerifyCode = Utils.findRequiredView(source, R.id.v_split_verify_code, "field 'vSplitVerifyCode'");
    target.etSmsVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_sms_verify_code, "field 'etSmsVerifyCode'", EditText.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is taken and cleared before the fields, so a second unbind throws
    // IllegalStateException instead of running again.
    VerifyMobileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvChineseCode = null;
    target.vSplitPhone = null;
    target.etPhoneNumber = null;
    target.ivCaptcha = null;
    target.etCaptcha = null;
    target.tvGetVerifyCode = null;
    target.vSplitVerifyCode = null;
    target.etSmsVerifyCode = null;
    target.tvNext = null;
    target.root = null;
  }
}
