/*
 * Dialog that collects a website address and hands the text to a caller-supplied
 * OnOkClickListener. The caller must register the listener with setOnOkClickListener before OK is
 * tapped, because with no listener the OK tap neither reports the text nor closes the dialog.
 */
package com.yc.boardclient.views.dialog;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.yc.boardclient.R;
import com.yc.boardclient.helper.ViewHelper;

public class SendWebDialog extends BaseChildDialog {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etWebsite)
    EditText etWebsite;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvOk)
    TextView tvOk;
    private OnOkClickListener onOkClickListener;

    public static SendWebDialog newInstance() {
        return new SendWebDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_send_web;
    }

    @Override
    protected void initView() {
        tvOk.setOnClickListener(v -> {
            if (onOkClickListener != null){
                // The text from ViewHelper.getText is passed on without any format check here, so
                // any URL validation is left to the listener.
                onOkClickListener.onOkClick(ViewHelper.getText(etWebsite));
                dismiss();
            }
        });
        tvCancel.setOnClickListener(v->{
            dismiss();
        });
    }

    @Override
    protected void initData() {

    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    /**
     * Callback receiving the entered text as url; it is called once per OK tap, just before the
     * dialog dismisses.
     */
    public interface OnOkClickListener {
        void onOkClick(String url);
    }
}
