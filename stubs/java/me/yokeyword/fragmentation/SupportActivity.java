// Stand-in for the Fragmentation library (1.x API, support flavour): only what the app calls.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/** Host of a fragment stack kept in a container of the support FragmentManager. */
public class SupportActivity extends AppCompatActivity {

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    public <T extends ISupportFragment> T findFragment(Class<T> type) {
        return FragmentStack.find(getSupportFragmentManager(), type);
    }

    /** Puts the bottom fragment of the stack into the container. */
    public void loadRootFragment(int containerId, ISupportFragment root) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentStack.commit(fm, FragmentStack.add(fm.beginTransaction(), containerId, root));
    }

    /**
     * Puts the fragment into the container of the top fragment. Without back stack it takes the
     * place of that whole stack, so back then leaves the activity; with it, it goes on top.
     */
    public void replaceFragment(ISupportFragment to, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = FragmentStack.top(fm, 0);
        if (top == null) return;
        FragmentTransaction ft = fm.beginTransaction();
        if (addToBackStack) {
            ft.hide(top);
        } else {
            for (Fragment f : FragmentStack.of(fm, top.getId())) ft.remove(f);
        }
        FragmentStack.commit(fm, FragmentStack.add(ft, top.getId(), to));
    }

    /** The top fragment may consume the press; otherwise it is popped, or the activity finishes at the root. */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = FragmentStack.top(fm, 0);
        if (top != null && ((ISupportFragment) top).onBackPressedSupport()) return;
        List<Fragment> stack = top == null ? null : FragmentStack.of(fm, top.getId());
        if (stack != null && stack.size() > 1) {
            FragmentStack.pop(fm, stack, stack.size() - 1);
        } else {
            finish();
        }
    }
}
