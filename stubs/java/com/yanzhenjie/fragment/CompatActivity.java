// Stand-in for com.yanzhenjie:fragment (needed by the album library, not served): what album calls.
package com.yanzhenjie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity holding a stack of NoFragments in the container fragmentLayoutId(); only the top one
 * is shown. A fragment started for a result hands it to its starter when it finishes.
 */
public abstract class CompatActivity extends AppCompatActivity {
    private final List<NoFragment> mStack = new ArrayList<>();

    protected abstract int fragmentLayoutId();

    public <T extends NoFragment> T fragment(Class<T> clazz, Bundle args) {
        return clazz.cast(Fragment.instantiate(this, clazz.getName(), args));
    }

    public void startFragment(NoFragment fragment) {
        start(fragment, null, 0);
    }

    void start(NoFragment fragment, NoFragment source, int requestCode) {
        fragment.mSource = source;
        fragment.mRequestCode = requestCode;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!mStack.isEmpty()) {
            transaction.hide(mStack.get(mStack.size() - 1));
        }
        transaction.add(fragmentLayoutId(), fragment).commit();
        mStack.add(fragment);
    }

    /**
     * Finishes the top fragment if another lies under it; false when only one is left.
     */
    public boolean onBackStackFragment() {
        if (mStack.size() < 2) {
            return false;
        }
        finishFragment(mStack.get(mStack.size() - 1));
        return true;
    }

    /**
     * The last fragment finishing finishes the activity with its result code.
     */
    void finishFragment(NoFragment fragment) {
        if (mStack.size() < 2) {
            setResult(fragment.mResultCode);
            finish();
            return;
        }
        mStack.remove(fragment);
        getSupportFragmentManager().beginTransaction().remove(fragment).show(mStack.get(mStack.size() - 1)).commit();
        if (fragment.mSource != null) {
            fragment.mSource.onFragmentResult(fragment.mRequestCode, fragment.mResultCode, fragment.mResult);
        }
    }
}
