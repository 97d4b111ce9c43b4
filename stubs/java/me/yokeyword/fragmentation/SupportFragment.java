// Stand-in for the Fragmentation library (1.x API, support flavour): only what the app calls.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * start/pop work on the stack this fragment is in (its FragmentManager and container); the
 * load/show/find methods work on its child fragments.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;
    private boolean supportVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No enter animation is played: its end is announced once the current lifecycle step is done.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getView() != null) onEnterAnimationEnd(savedInstanceState);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && parentVisible()) dispatchVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) dispatchVisible(!hidden && parentVisible());
    }

    private boolean parentVisible() {
        Fragment parent = getParentFragment();
        return !(parent instanceof SupportFragment) || ((SupportFragment) parent).supportVisible;
    }

    /** Shown children follow their parent in and out of sight. */
    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) return;
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment && child.isResumed() && !child.isHidden()) {
                ((SupportFragment) child).dispatchVisible(visible);
            }
        }
    }

    /** Called once the view is set up (after onActivityCreated), on a later main-looper turn. */
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    /** The fragment came into sight: started, uncovered by a pop, shown, or its activity resumed. */
    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Adds the fragment on top of this fragment's stack, hiding the current top. */
    public void start(ISupportFragment to) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = FragmentStack.add(fm.beginTransaction(), getId(), to);
        Fragment top = FragmentStack.top(fm, getId());
        if (top != null) ft.hide(top);
        FragmentStack.commit(fm, ft);
    }

    /** Adds the fragment in place of this one, which is removed. */
    public void startWithPop(ISupportFragment to) {
        FragmentManager fm = getFragmentManager();
        FragmentStack.commit(fm, FragmentStack.add(fm.beginTransaction(), getId(), to).remove(this));
    }

    /** Removes the top of this fragment's stack; the bottom one stays. */
    public void pop() {
        List<Fragment> stack = FragmentStack.of(getFragmentManager(), getId());
        FragmentStack.pop(getFragmentManager(), stack, stack.size() - 1);
    }

    /** Removes the fragments above the topmost one of the class, and that one too if includeTarget. */
    public void popTo(Class<?> target, boolean includeTarget) {
        List<Fragment> stack = FragmentStack.of(getFragmentManager(), getId());
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == target) {
                FragmentStack.pop(getFragmentManager(), stack, includeTarget ? i : i + 1);
                return;
            }
        }
    }

    /** Adds all as child fragments in the container; only the one at showPosition is shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... fragments) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            FragmentStack.add(ft, containerId, fragments[i]);
            if (i != showPosition) ft.hide((Fragment) fragments[i]);
        }
        FragmentStack.commit(fm, ft);
    }

    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        if (show == hide) return;
        FragmentManager fm = getChildFragmentManager();
        FragmentStack.commit(fm, fm.beginTransaction().hide((Fragment) hide).show((Fragment) show));
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> type) {
        return FragmentStack.find(getChildFragmentManager(), type);
    }

    public void hideSoftInput() {
        View view = _mActivity == null ? null : _mActivity.getCurrentFocus();
        if (view == null) view = getView();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
