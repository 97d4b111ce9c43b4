/*
 * Home screen whose bottom bar switches among three child pages: conversations, cloud and mine. On
 * first creation it loads all three as roots with the conversation page shown, and after
 * recreation it looks up the restored pages instead. It also listens on the bus to open pages,
 * show image galleries and, on login failure, clear the user and post ReplaceLogin so that
 * MainActivity returns to GuideFragment.
 */
package com.yc.boardclient.views.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chaychan.library.BottomBarLayout;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.helper.UserHelper;
import com.yc.boardclient.views.chat.ConversationFragment;
import com.yc.boardclient.views.cloud.CloudFragment;
import com.yc.boardclient.views.mine.MineFragment;
import com.yc.boardclient.widget.AlbumManager;
import com.yc.framework.android.component.event.BusUtil;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseMainFragment {

    /**
     * These index both the fragments array and the bottom bar positions, so they must match the
     * order of items in the bottom bar.
     */
    private static final int CONVERSION = 0;
    private static final int CLOUD = 1;
    private static final int MINE = 2;

    private SupportFragment[] fragments = new SupportFragment[5];

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @BindView(R.id.bottom_bar_layout)
    BottomBarLayout bottomBarLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initView() {
        BusUtil.register(this);
        bottomBarLayout.setOnItemSelectedListener((bottomBarItem, prePosition, position) -> {
            // Reselecting the current tab is ignored; otherwise the tapped page is shown and the
            // previous one hidden, both looked up by bar position.
            if (prePosition != position)
                showHideFragment(fragments[position], fragments[prePosition]);
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The conversation page serves as the marker for whether the child pages were restored
        // from saved state.
        ConversationFragment firstChildFragment = findChildFragment(ConversationFragment.class);
        if (firstChildFragment == null) {
            fragments[CONVERSION] = ConversationFragment.newInstance();
            fragments[CLOUD] = CloudFragment.newInstance();
            fragments[MINE] = MineFragment.newInstance();

            loadMultipleRootFragment(R.id.fl_main_container, CONVERSION,
                    fragments[CONVERSION],
                    fragments[CLOUD],
                    fragments[MINE]);

        } else {
            fragments[CONVERSION] = firstChildFragment;
            fragments[CLOUD] = findChildFragment(CloudFragment.class);
            fragments[MINE] = findChildFragment(MineFragment.class);
        }
    }

    /**
     * True hides the unread badge on the conversation tab and false shows it; calls made before
     * the view is bound are ignored.
     */
    public void setMsgUnread(boolean noUnRead) {
        if (null != bottomBarLayout) {
            if (noUnRead) {
                bottomBarLayout.hideNotify(CONVERSION);
            } else {
                bottomBarLayout.showNotify(CONVERSION);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startBrother(AppEvent.StartBrother event) {
        // Lets other code push a fragment onto this fragment's stack by posting a StartBrother
        // event.
        start(event.targetFragment);
    }

    @Override
    public void onDestroyView() {
        // Registered in initView, so the subscription is tied to the view's lifetime rather than
        // the fragment instance.
        BusUtil.unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showImageListEvent(AppEvent.ShowImageListEvent event) {
        AlbumManager.galleryAlbumUrl(getContext(), event.urlList, event.position);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventNoLogin(AppEvent.LogonFailureEvent event) {
        // Shows the event's message if there is one, otherwise the generic login error string.
        if (!TextUtils.isEmpty(event.message)) {
            ToastUtils.showShort(event.message);
        } else {
            ToastUtils.showShort(R.string.login_error);
        }
        // Ends the chat login and clears local user state before asking the activity to show the
        // guide screen again.
        LoginBusiness.logout(null);
        AppContext.setUser(null);
        UserHelper.logout();
        BusUtil.post(new AppEvent.ReplaceLogin());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventIMNoLogin(AppEvent.IMLogonFailureEvent event) {
        ToastUtils.showShort("票据过期,请重新登录");
        AppContext.setUser(null);
        UserHelper.logout();
        BusUtil.post(new AppEvent.ReplaceLogin());
    }
}
