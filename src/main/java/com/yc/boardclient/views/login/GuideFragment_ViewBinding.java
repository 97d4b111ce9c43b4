package com.yc.boardclient.views.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yc.boardclient.R;

/**
 * Binds GuideFragment's logo and its three role rows. All rows call the same onRoleClick, which
 * tells them apart by view id.
 */
public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  private View rlTeacherView;

  private View rlStudentView;

  private View rlParentView;

  @UiThread
  public GuideFragment_ViewBinding(final GuideFragment target, View source) {
    this.target = target;

    View view;
    // findRequired* throws if the layout lacks the id, naming the field or method in the message.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_teacher, "method 'onRoleClick'");
    rlTeacherView = view;
    // DebouncingOnClickListener ignores a second click arriving right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRoleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_student, "method 'onRoleClick'");
    rlStudentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRoleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_parent, "method 'onRoleClick'");
    rlParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRoleClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;

    // Removing the listeners drops their references to the fragment so it can be collected.
    rlTeacherView.setOnClickListener(null);
    rlTeacherView = null;
    rlStudentView.setOnClickListener(null);
    rlStudentView = null;
    rlParentView.setOnClickListener(null);
    rlParentView = null;
  }
}
