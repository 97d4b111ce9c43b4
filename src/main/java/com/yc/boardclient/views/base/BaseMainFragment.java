/*
 * Base for top-level fragments: a back press exits only when pressed twice within two seconds,
 * swipe-back is off and no back icon is shown.
 */
package com.yc.boardclient.views.base;

import com.blankj.utilcode.util.ToastUtils;
import com.yc.framework.android.ui.IPresenter;

public abstract class BaseMainFragment<P extends IPresenter> extends BaseChildFragment<P> {

    private static final long BACK_WAIT_TIME = 2000L;
    private long touchTime;

    @Override
    public boolean onBackPressedSupport() {
        // Example: presses at 1000 ms and 2500 ms give a gap of 1500, which is under 2000, so the
        // activity finishes; either way the press is consumed.
        if (System.currentTimeMillis() - touchTime < BACK_WAIT_TIME) {
            _mActivity.finish();
        } else {
            touchTime = System.currentTimeMillis();
            ToastUtils.showShort("再按一次退出");
        }
        return true;
    }

    @Override
    public boolean canSwipeBack() {
        return false;
    }

    @Override
    protected int getBackIconId() {
        return 0;
    }
}
