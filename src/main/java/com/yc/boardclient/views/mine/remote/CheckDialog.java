/*
 * Builds a two-button confirmation dialog with a title, a message and a checkbox from one inflated
 * layout. The constructor inflates and wires the views, so the text, listener and checkbox setters
 * can be called before show(). onCreate then installs that view and makes the dialog
 * non-cancelable. A button press calls the matching listener and then cancels the dialog, and
 * callers read the checkbox through isChecked.
 */
package com.yc.boardclient.views.mine.remote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yc.boardclient.R;

public class CheckDialog extends Dialog implements
        android.view.View.OnClickListener {
    private TextView mMessage;
    private TextView mTitle;
    private Button btnCancel, btnOk;
    private View mView;
    private OnClickListener mOkListener;
    private OnClickListener mCancelListener;
    /**
     * Only stored and returned by getId; nothing in the dialog reads it.
     */
    private int mId;
    private CheckBox mCheckBox;

    public CheckDialog(Context context) {
        this(context, R.style.CustomDialogTheme);

    }

    public CheckDialog(Context context, int theme) {
        super(context, R.style.CustomDialogTheme);
        // The context must be an Activity, since it is cast to one to get the inflater; any other
        // Context throws ClassCastException.
        mView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.dialog_check, null);
        mMessage = mView.findViewById(R.id.text_message);
        mTitle = mView.findViewById(R.id.text_title);
        btnOk = mView.findViewById(R.id.button_ok);
        btnCancel = mView.findViewById(R.id.button_cancel);
        mCheckBox = mView.findViewById(R.id.dialog_check);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Back presses and touches outside do not close the dialog, so only the two buttons
        // dismiss it.
        setCancelable(false);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setMessageText(String text) {
        mMessage.setText(text);
    }

    public CheckDialog setPositiveButton(int id) {
        // Keeps whatever positive listener is already set and only changes the label.
        return setPositiveButton(id, mOkListener);
    }

    public CheckDialog setPositiveButton(String text) {
        return setPositiveButton(text, mOkListener);
    }

    public CheckDialog setPositiveButton(int id, OnClickListener onOkListener) {
        // Resolves the string resource, then goes through the CharSequence overload.
        CharSequence text = getContext().getString(id);
        return setPositiveButton(text, onOkListener);
    }

    public CheckDialog setPositiveButton(CharSequence text,
                                         OnClickListener onOkListener) {
        btnOk.setText(text);
        mOkListener = onOkListener;
        return this;
    }

    public CheckDialog setNegativeButton(int id) {
        return setNegativeButton(id, mCancelListener);
    }

    public CheckDialog setNegativeButton(String text) {
        return setNegativeButton(text, mCancelListener);
    }

    public CheckDialog setNegativeButton(int id, OnClickListener onCancelListener) {
        CharSequence text = getContext().getString(id);
        return setNegativeButton(text, onCancelListener);
    }

    public CheckDialog setNegativeButton(CharSequence text,
                                         OnClickListener onCancelListener) {

        btnCancel.setText(text);
        mCancelListener = onCancelListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before cancel(), so it can still read isChecked. cancel() runs for
        // every click on either button even when no listener is set, so any OnCancelListener fires
        // for the OK button too.
        int id = v.getId();
        if (R.id.button_ok == id) {
            if (mOkListener != null) {
                mOkListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (R.id.button_cancel == id) {
            if (mCancelListener != null) {
                mCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        cancel();
    }


    public CheckDialog setCheckButton(int id) {
        mCheckBox.setText(id);
        return this;
    }

    public CheckDialog setCheckButton(CharSequence text) {
        mCheckBox.setText(text);
        return this;
    }


    public CheckDialog setChecked(boolean isChecked) {
        mCheckBox.setChecked(isChecked);
        return this;
    }


    /**
     * Reads the checkbox live, so the value reflects the user's choice at the time of the call.
     */
    public boolean isChecked(){
        return mCheckBox.isChecked();
    }
}
