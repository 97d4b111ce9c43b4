package com.yc.boardclient.mine;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yc.boardclient.AppTest;
import com.yc.boardclient.R;
import com.yc.boardclient.views.base.MainFragment;
import com.yc.boardclient.views.login.LoginFragment;
import com.yc.boardclient.views.mine.MineFragment;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the Mine-tab tests: the tabs, list rows, dialogs, and logging in again from the role screen. */
abstract class MineBase extends AppTest {

    /** The tab fragment MainFragment shows. */
    Fragment shownTab() {
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    void tab(int position) {
        assertClick(((ViewGroup) view(R.id.bottom_bar_layout)).getChildAt(position));
    }

    MineFragment openMine() {
        tab(2);
        return (MineFragment) shownTab();
    }

    void mineClick(int id) {
        assertClick(shownTab().getView().findViewById(id));
    }

    void assertClick(View v) {
        if (!v.performClick()) {
            throw new AssertionError("not clickable");
        }
        idle();
    }

    @SuppressWarnings("unchecked")
    <T> BaseQuickAdapter<T, ?> adapter(int recyclerId) {
        return (BaseQuickAdapter<T, ?>) ((RecyclerView) view(recyclerId)).getAdapter();
    }

    /** The row's view once the list has laid it out. */
    View row(int recyclerId, int position) {
        RecyclerView rv = view(recyclerId);
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every text shown under the view, one per line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** From the role screen the app went back to: logs in with the form. */
    void loginAgain(int role, String mobile, String password) {
        click(role);
        waitForTop(LoginFragment.class);
        type(R.id.et_phone_number, mobile);
        type(R.id.et_password, password);
        click(R.id.tv_login);
        waitForTop(MainFragment.class);
    }
}
