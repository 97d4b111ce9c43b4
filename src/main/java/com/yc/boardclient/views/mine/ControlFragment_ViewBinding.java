package com.yc.boardclient.views.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yc.boardclient.R;
import com.yc.boardclient.widget.TopBar;

public class ControlFragment_ViewBinding implements Unbinder {
  private ControlFragment target;

  @UiThread
  public ControlFragment_ViewBinding(ControlFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type. A layout change therefore fails at bind time rather than on first use.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    target.rlScreenCapture = Utils.findRequiredViewAsType(source, R.id.rlScreenCapture, "field 'rlScreenCapture'", RelativeLayout.class);
    target.rlScreenRecorder = Utils.findRequiredViewAsType(source, R.id.rlScreenRecorder, "field 'rlScreenRecorder'", RelativeLayout.class);
    target.llScreenUp = Utils.findRequiredViewAsType(source, R.id.llScreenUp, "field 'llScreenUp'", LinearLayout.class);
    target.llScreenDown = Utils.findRequiredViewAsType(source, R.id.llScreenDown, "field 'llScreenDown'", LinearLayout.class);
    target.llOpenPPT = Utils.findRequiredViewAsType(source, R.id.llOpenPPT, "field 'llOpenPPT'", LinearLayout.class);
    target.llClosePPT = Utils.findRequiredViewAsType(source, R.id.llClosePPT, "field 'llClosePPT'", LinearLayout.class);
    target.rlRemote = Utils.findRequiredViewAsType(source, R.id.rlRemote, "field 'rlRemote'", RelativeLayout.class);
    target.llSendFile = Utils.findRequiredViewAsType(source, R.id.llSendFile, "field 'llSendFile'", LinearLayout.class);
    target.llSendPic = Utils.findRequiredViewAsType(source, R.id.llSendPic, "field 'llSendPic'", LinearLayout.class);
    target.llSendWeb = Utils.findRequiredViewAsType(source, R.id.llSendWeb, "field 'llSendWeb'", LinearLayout.class);
    target.llSendVideo = Utils.findRequiredViewAsType(source, R.id.llSendVideo, "field 'llSendVideo'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  /**
   * Subclasses that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    ControlFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so fragment code must not touch them.
    target.topBar = null;
    target.rlScreenCapture = null;
    target.rlScreenRecorder = null;
    target.llScreenUp = null;
    target.llScreenDown = null;
    target.llOpenPPT = null;
    target.llClosePPT = null;
    target.rlRemote = null;
    target.llSendFile = null;
    target.llSendPic = null;
    target.llSendWeb = null;
    target.llSendVideo = null;
    target.root = null;
    target.tvStatus = null;
  }
}
