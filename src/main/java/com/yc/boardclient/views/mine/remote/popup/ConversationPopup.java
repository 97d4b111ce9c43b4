package com.yc.boardclient.views.mine.remote.popup;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;
import com.yc.boardclient.R;

/**
 * Lists the user sessions of the remote host with one checked; btn_ok confirms the choice.
 */
public class ConversationPopup extends BasePopup {
    private final RadioGroup mGroup;
    private int mCurUserId = -1;

    public ConversationPopup(Activity activity) {
        super(activity, R.layout.remote_conversation_popup);
        mGroup = (RadioGroup) mContentView.findViewById(R.id.remote_user_group);
        mGroup.setOnCheckedChangeListener((group, checkedId) -> {
            View b = group.findViewById(checkedId);
            mCurUserId = b == null ? -1 : (Integer) b.getTag();
        });
    }

    public int getCurCheckedUserId() {
        return mCurUserId;
    }

    /**
     * Lists users with currentUserId checked, or the first one when it is not among them.
     */
    public void setData(int currentUserId, UserItem[] users) {
        mGroup.clearCheck();
        mGroup.removeAllViews();
        int checked = View.NO_ID;
        for (UserItem u : users) {
            RadioButton b = new RadioButton(mActivity);
            b.setId(View.generateViewId());
            b.setTag(u.id);
            b.setText(u.name);
            mGroup.addView(b);
            if (checked == View.NO_ID || u.id == currentUserId) {
                checked = b.getId();
            }
        }
        mGroup.check(checked);
    }
}
