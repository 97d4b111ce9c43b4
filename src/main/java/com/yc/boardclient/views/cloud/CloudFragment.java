/*
 * Landing screen of the cloud area with two entries, each opening a CloudFileFragment through the
 * event bus. The shared class disk is open to everyone; the personal disk entry is shown only when
 * the current user's type is teacher.
 */
package com.yc.boardclient.views.cloud;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.enums.DiskType;
import com.yc.boardclient.enums.UserType;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.event.BusUtil;

/**
 * 云盘
 */
public class CloudFragment extends BaseStatusBarFragment {

    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.top_bar)
    TopBar topBar;
    @BindView(R.id.rl_share)
    RelativeLayout rlShare;
    @BindView(R.id.rl_cloud)
    RelativeLayout rlCloud;

    public static CloudFragment newInstance() {
        return new CloudFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_files;
    }

    @Override
    protected void initView() {
        topBar.setTitle("云盘");
        rlShare.setOnClickListener(v -> navToClass());

        if (AppContext.getCurrentUser().userType == UserType.TEACHER.getIndex()) {
            //教师可看见自己的云盘
            rlCloud.setVisibility(View.VISIBLE);
            rlCloud.setOnClickListener(v -> navToUser());
        } else {
            rlCloud.setVisibility(View.GONE);
            // For other users the entry is hidden and its click listener removed, so it cannot
            // open the personal disk.
            rlCloud.setOnClickListener(null);
        }
    }

    /**
     * 跳转班级资料界面
     */
    public void navToClass() {
        // Posted as a StartBrother event, so the new screen is started by the event's handler
        // rather than by this fragment directly.
        BusUtil.post(new AppEvent.StartBrother(CloudFileFragment.newInstance(DiskType.Class)));
    }

    /**
     * 跳转个人云盘界面
     */
    public void navToUser() {
        BusUtil.post(new AppEvent.StartBrother(CloudFileFragment.newInstance(DiskType.User)));
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public boolean canSwipeBack() {
        return false;
    }
}
