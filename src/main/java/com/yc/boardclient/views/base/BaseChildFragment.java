/*
 * Base fragment for child screens that makes the status bar transparent before init, shows a
 * loading dialog that is built lazily, and reports failures as a short toast.
 */
package com.yc.boardclient.views.base;

import android.support.v7.widget.Toolbar;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.yc.boardclient.R;
import com.yc.boardclient.utils.StatusBarUtil;
import com.yc.framework.android.ui.BaseFragment;
import com.yc.framework.android.ui.IPresenter;

public abstract class BaseChildFragment<P extends IPresenter> extends BaseFragment<P> {

    /**
     * Built on the first showLoading call and reused afterwards, so repeated calls show the same
     * dialog instead of stacking new ones.
     */
    private QMUITipDialog tipDialog;

    @Override
    protected int getBackIconId() {
        return R.mipmap.back_arrow;
    }

    @Override
    protected P createPresenter() {
        return null;
    }

    @Override
    protected void beforeInit() {
        StatusBarUtil.transparencyBar(getActivity());
    }

    @Override
    public void showLoading() {
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(getActivity())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在加载")
                    .create();
        }
        tipDialog.show();
    }

    @Override
    public void hideLoading() {
        // Calling hideLoading before any showLoading does nothing, since no dialog exists yet.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    @Override
    protected void initToolbarNav(Toolbar toolbar) {
        super.initToolbarNav(toolbar);
        // Hides the soft keyboard once the parent has set up the toolbar navigation.
        hideSoftInput();
    }


    @Override
    public void showFailed(int code, String message) {
        ToastUtils.showShort(message);
    }
}
