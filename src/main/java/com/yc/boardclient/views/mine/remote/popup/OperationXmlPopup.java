package com.yc.boardclient.views.mine.remote.popup;

import android.app.Activity;
import android.view.View;

import com.yc.boardclient.R;
import com.yc.boardclient.views.mine.remote.xmlview.OnPrepareViewDelegate;

/**
 * "More" options of the remote desktop toolbar (switch session, rotation lock, virtual mouse, show and lock
 * desktop, restart and shut down the host). The delegate adjusts the items before each show.
 */
public class OperationXmlPopup extends BasePopup {
    private OnPrepareViewDelegate mDelegate;

    public OperationXmlPopup(Activity activity) {
        super(activity, R.layout.remote_option_popup);
    }

    public void setOnPrepareViewDelegate(OnPrepareViewDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void show(View anchor) {
        if (mDelegate != null) {
            mDelegate.onPrepareView(this, mContentView);
        }
        super.show(anchor);
    }
}
