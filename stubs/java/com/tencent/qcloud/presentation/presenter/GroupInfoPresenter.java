// Stand-in for the Tencent IM demo presentation layer (com.tencent.qcloud.presentation, v3 era): only what the app calls.
package com.tencent.qcloud.presentation.presenter;

import android.util.Log;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;

import java.util.List;

public class GroupInfoPresenter {
    private final GroupInfoView view;
    private final List<String> groupIds;

    /** isInGroup: the server shows details to members only, so there is no other way to ask. */
    public GroupInfoPresenter(GroupInfoView view, List<String> groupIds, boolean isInGroup) {
        this.view = view;
        this.groupIds = groupIds;
    }

    /** view.showGroupInfo with the details in groupIds' order; an error is only logged. */
    public void getGroupDetailInfo() {
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.w("GroupInfoPresenter", "group details failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                view.showGroupInfo(infos);
            }
        });
    }
}
