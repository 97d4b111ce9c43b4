/*
 * Base activity for child screens that shows no back icon and creates no presenter unless a
 * subclass overrides it.
 */
package com.yc.boardclient.views.base;

import com.yc.framework.android.ui.BaseActivity;
import com.yc.framework.android.ui.IPresenter;

public abstract class BaseChildActivity<P extends IPresenter> extends BaseActivity<P> {

    @Override
    protected int getBackIconId() {
        return 0;
    }

    @Override
    public P createPresenter() {
        return null;
    }
}
