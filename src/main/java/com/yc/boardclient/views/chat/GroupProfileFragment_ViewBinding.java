package com.yc.boardclient.views.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.yc.boardclient.R;
import com.yc.boardclient.widget.TopBar;

/**
 * Binds each annotated field of GroupProfileFragment to its view in the layout; unbind clears them
 * again.
 */
@SuppressWarnings("ConstantConditions")
public class GroupProfileFragment_ViewBinding implements Unbinder {
  private GroupProfileFragment target;

  @UiThread
  public GroupProfileFragment_ViewBinding(GroupProfileFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted field name appears in
    // that error.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.tvGroupMember = Utils.findRequiredViewAsType(source, R.id.tv_group_member, "field 'tvGroupMember'", TextView.class);
    target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvGroupNotify = Utils.findRequiredViewAsType(source, R.id.tv_group_notify, "field 'tvGroupNotify'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
    target.rlMember = Utils.findRequiredViewAsType(source, R.id.rl_member, "field 'rlMember'", RelativeLayout.class);
    target.rlMessageOpt = Utils.findRequiredViewAsType(source, R.id.rl_message_opt, "field 'rlMessageOpt'", RelativeLayout.class);
    target.tvQuit = Utils.findRequiredViewAsType(source, R.id.tv_quit, "field 'tvQuit'", TextView.class);
    target.tvMessageOpt = Utils.findRequiredViewAsType(source, R.id.tv_message_opt, "field 'tvMessageOpt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupProfileFragment target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so this binding no longer holds the fragment.
    this.target = null;

    // Fields are nulled so the fragment keeps no views after its view hierarchy is gone.
    target.topBar = null;
    target.root = null;
    target.tvGroupMember = null;
    target.tvSchoolName = null;
    target.tvGroupName = null;
    target.tvGroupNotify = null;
    target.ivAvatar = null;
    target.rlMember = null;
    target.rlMessageOpt = null;
    target.tvQuit = null;
    target.tvMessageOpt = null;
  }
}
