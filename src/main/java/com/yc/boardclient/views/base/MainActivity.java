/*
 * Host activity that loads GuideFragment as its root once and swaps in a fresh GuideFragment
 * whenever an AppEvent.ReplaceLogin event is posted on the bus.
 */
package com.yc.boardclient.views.base;

import com.yc.boardclient.R;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.views.login.GuideFragment;
import com.yc.framework.android.component.event.BusUtil;
import com.yc.framework.android.ui.BaseActivity;
import com.yc.framework.android.ui.IPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getBackIconId() {
        return 0;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        loadData();
    }

    private void loadData() {
    }

    @Override
    protected void initView() {
        BusUtil.register(this);
        // After recreation the existing GuideFragment is found again, so a new one is loaded only
        // when none exists.
        if (findFragment(GuideFragment.class) == null) {
            loadRootFragment(R.id.main_container, GuideFragment.newInstance());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaceToLogin(AppEvent.ReplaceLogin event) {
        replaceFragment(GuideFragment.newInstance(), false);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in initView, so the bus stops delivering events to this activity
        // once it is destroyed.
        BusUtil.unregister(this);
        super.onDestroy();
    }
}
