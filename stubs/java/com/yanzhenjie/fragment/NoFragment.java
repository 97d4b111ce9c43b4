// Stand-in for com.yanzhenjie:fragment (needed by the album library, not served): what album calls.
package com.yanzhenjie.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

/**
 * Fragment of a CompatActivity: starts other fragments (for a result too), finishes itself, and
 * runs its options menu on its own Toolbar; the navigation button acts as the back key.
 */
public class NoFragment extends Fragment {
    NoFragment mSource;
    int mRequestCode;
    int mResultCode;
    Bundle mResult;
    private Toolbar mToolbar;

    public <T extends NoFragment> T fragment(Class<T> clazz, Bundle args) {
        return compat().fragment(clazz, args);
    }

    public void startFragmentForResult(NoFragment fragment, int requestCode) {
        compat().start(fragment, this, requestCode);
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
    }

    public void setResult(int resultCode) {
        mResultCode = resultCode;
    }

    public void setResult(int resultCode, Bundle result) {
        mResultCode = resultCode;
        mResult = result;
    }

    public void finish() {
        compat().finishFragment(this);
    }

    public void setToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
        onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
    }

    public void displayHomeAsUpEnabled(int iconRes) {
        displayHomeAsUpEnabled(ContextCompat.getDrawable(getContext(), iconRes));
    }

    public void displayHomeAsUpEnabled(Drawable icon) {
        mToolbar.setNavigationIcon(icon);
        mToolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
    }

    public void setTitle(CharSequence title) {
        mToolbar.setTitle(title);
    }

    private CompatActivity compat() {
        return (CompatActivity) getActivity();
    }
}
