// Stand-in for the Tencent IM demo UI widgets (com.tencent.qcloud.ui): only what the app calls.
package com.tencent.qcloud.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/** A dialog listing items; a tap calls the listener with the item's index and closes it. */
public class ListPickerDialog extends DialogFragment {
    private String[] items = new String[0];
    private DialogInterface.OnClickListener listener;

    public void show(String[] items, FragmentManager manager, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
        show(manager, "ListPickerDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setItems(items, listener).create();
    }
}
