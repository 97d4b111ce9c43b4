/*
 * Scans a QR code with the camera and acts on its JSON content. initView asks for the camera
 * permission and starts the ZBar preview only once it is granted; the view then reports each
 * decode to onScanQRCodeSuccess, which vibrates, restarts recognition and parses the text into
 * QrCodeMsg. Depending on which fields are filled, the result either goes to the presenter as a
 * login verification, whose success arrives in requestSuccess, or opens the remote-control flow
 * through the caller's callback or an event bus post. onStop pauses recognition and onDestroyView
 * releases the camera.
 */
package com.yc.boardclient.views.login;

import android.app.Service;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.yanzhenjie.permission.AndPermission;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.contract.QrScanContract;
import com.yc.boardclient.model.QrCodeMsg;
import com.yc.boardclient.model.QrCodeVerify;
import com.yc.boardclient.presenter.QrScanPresenter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.views.mine.ControlFragment;
import com.yc.boardclient.widget.PermissionSetting;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.event.BusUtil;

/**
 * 二维码扫描Fragment
 */
public class QrScanFragment extends BaseStatusBarFragment<QrScanContract.ScannerPresenter> implements QRCodeView.Delegate, QrScanContract.ScannerView {
    @BindView(R.id.scan_view)
    ZBarView scanView;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.top_bar)
    TopBar topBar;
    private PermissionSetting permissionSetting;
    /**
     * Optional; when a caller sets it before a scan succeeds, remote-control results go to it
     * instead of opening ControlFragment.
     */
    private OnScanResultCallback onScanResultCallback;

    public void setOnScanResultCallback(OnScanResultCallback onScanResultCallback) {
        this.onScanResultCallback = onScanResultCallback;
    }

    public static QrScanFragment newInstance() {
        return new QrScanFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qr_scanner;
    }

    @Override
    protected void initData() {
        // 权限提示框工具
        permissionSetting = new PermissionSetting(getActivity());
    }

    @Override
    protected void initView() {
        // The delegate is registered before the permission request, so it is already in place
        // whenever the granted branch starts the preview.
        initToolbar();
        // 设置二维码扫描处理类为： this
        scanView.setDelegate(this);
        // 请求摄像机权限
        AndPermission.with(this)
                .permission("android.permission.CAMERA")
                .onGranted(permission -> {
                    // 开始摄像头预览并识别
                    scanView.startSpotAndShowRect(); // 显示边框
                })
                .onDenied(permissions -> {
                    ToastUtils.showShort("权限被拒绝");
                    // After a denial the toast always shows; the settings prompt appears only when
                    // the permission was denied permanently, because asking again would no longer
                    // show the system dialog.
                    if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                        permissionSetting.showSetting(permissions);
                    }
                })
                .start();
    }

    private void initToolbar() {
        topBar.setTitle("扫描二维码");
        initToolbarNav(topBar.getToolbar());
    }

    /**
     * 扫描到二维码产生的回调函数
     *
     * @param result 二维码编码之后的最后结果字符串
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Restarting recognition keeps the scanner live when the text is rejected below and the
        // fragment stays open.
        scanView.startSpot();
        // Gson returns null for empty text and throws for text that is not a JSON object; both get
        // the toast below.
        QrCodeMsg qrCodeMsg;
        try {
            qrCodeMsg = new Gson().fromJson(result, QrCodeMsg.class);
        } catch (JsonParseException e) {
            qrCodeMsg = null;
        }
        if (qrCodeMsg == null) {
            ToastUtils.showShort("解析扫码结果失败!");
            return;
        }
        // The login verification runs when either s or a is empty; only when both are present is
        // the payload treated as a remote-control target. For example, a payload with c, u and d
        // but no s goes to requestQrCodeVerify, with the current user's userId added.
        if (TextUtils.isEmpty(qrCodeMsg.s) || TextUtils.isEmpty(qrCodeMsg.a)) {
            // 调用扫码登录接口
            QrCodeVerify qrCodeVerify = new QrCodeVerify();
            qrCodeVerify.connectionId = qrCodeMsg.c;
            qrCodeVerify.uuid = qrCodeMsg.u;
            qrCodeVerify.deviceCode = qrCodeMsg.d;
            qrCodeVerify.userId = AppContext.getCurrentUser().userId;
            getPresenter().requestQrCodeVerify(qrCodeVerify);
        } else {
            // 遥控器界面
            if (onScanResultCallback != null) { // 设置了回调， 用回调
                // With a callback, a and s are handed back in that order and the scanner closes.
                onScanResultCallback.getRemoteInfo(qrCodeMsg.a, qrCodeMsg.s);
                pop();
            } else { // 没有回调，跳遥控器界面
                // Without a callback, the scanner is popped first and ControlFragment, which also
                // receives d, is opened through an AppEvent.StartBrother posted on the bus.
                pop();
                BusUtil.post(new AppEvent.StartBrother(ControlFragment.newInstance(qrCodeMsg.a, qrCodeMsg.s, qrCodeMsg.d)));
            }
        }
    }

    @Override
    public void onStop() {
        // Only recognition is paused here; the camera itself is released later in onDestroyView.
        scanView.stopSpot();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Leaving the scanner closes the camera that the preview opened, before the views unbind.
        scanView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A failure to open the camera is only logged, with no toast to the user.
        LogUtils.e("打开相机出错");
    }

    /**
     * 手机震动效果
     */
    private void vibrate() {
        // Uses the application context, so the service lookup does not depend on the fragment
        // still being attached; a missing vibrator is skipped and the pulse lasts 200 ms.
        Vibrator vibrator = (Vibrator) AppContext.getAppContext().getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    @Override
    protected QrScanContract.ScannerPresenter createPresenter() {
        return new QrScanPresenter();
    }

    @Override
    public void requestSuccess() {
        // A successful login verification only shows a toast; the scanner stays open.
        ToastUtils.showShort("登录云盘成功");
    }

    @Override
    public View getRootView() {
        return root;
    }

    /**
     * Implemented by a caller that wants the remote-control values itself rather than having
     * ControlFragment opened.
     */
    public interface OnScanResultCallback {

        void getRemoteInfo(String address, String session);
    }
}
