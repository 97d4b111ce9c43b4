/*
 * Ties the dialog's views to ButterKnife for the view's lifetime: fields bound in onViewCreated
 * stay valid until onDestroyView unbinds them, so subclasses should touch bound fields only
 * between those two points.
 */
package com.yc.boardclient.views.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's dialogs: inflates getLayoutId(), binds the views, then runs initData before
 * initView.
 */
public abstract class BaseChildDialog extends DialogFragment {
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before both hooks, so initData and initView can each use the bound views.
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView();
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the bound fields; a recreated view is bound afresh in onViewCreated.
        unbinder.unbind();
        super.onDestroyView();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();
}
