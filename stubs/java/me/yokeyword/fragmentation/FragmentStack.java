// Stand-in for the Fragmentation library (1.x API, support flavour): the fragment stack helpers.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack is the support fragments in one container of a FragmentManager, bottom first (the
 * manager keeps added fragments in adding order). Only the top one is shown; start() adds and
 * hides, pop removes and shows. The FragmentManager back stack is not used.
 */
final class FragmentStack {
    private FragmentStack() {
    }

    static List<Fragment> of(FragmentManager fm, int containerId) {
        List<Fragment> stack = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ISupportFragment && f.getId() == containerId) stack.add(f);
        }
        return stack;
    }

    /** The shown support fragment added last to the container, or to any container when containerId is 0. */
    static Fragment top(FragmentManager fm, int containerId) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.getId() != 0 && !f.isHidden()
                    && (containerId == 0 || f.getId() == containerId)) return f;
        }
        return null;
    }

    /** Fragments are tagged with their class name, which find() looks up. */
    static FragmentTransaction add(FragmentTransaction ft, int containerId, ISupportFragment fragment) {
        return ft.add(containerId, (Fragment) fragment, fragment.getClass().getName());
    }

    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> type) {
        return type.cast(fm.findFragmentByTag(type.getName()));
    }

    /** Removes stack[from..] and shows the one below; the bottom one is never removed. */
    static void pop(FragmentManager fm, List<Fragment> stack, int from) {
        if (from < 1 || from >= stack.size()) return;
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : stack.subList(from, stack.size())) ft.remove(f);
        commit(fm, ft.show(stack.get(from - 1)));
    }

    /**
     * Commits and runs the transaction at once. Called while the manager is itself running
     * transactions or moving fragments through their lifecycle, it runs right after that instead.
     */
    static void commit(FragmentManager fm, FragmentTransaction ft) {
        if (fm.isDestroyed()) return;
        if (fm.isStateSaved()) {
            // Like the library, it still goes through (the change may be lost) and is only reported.
            Fragmentation.report(new IllegalStateException("Fragment transaction after onSaveInstanceState"));
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            if (!"FragmentManager is already executing transactions".equals(e.getMessage())) throw e;
        }
    }
}
