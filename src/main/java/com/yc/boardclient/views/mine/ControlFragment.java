/*
 * Sends control directives to one paired board over MQTT and opens a live remote view of its
 * screen. initData reads the address, session and device code arguments, registers for bus events
 * and starts MQTTService. Each button in onClick either publishes a directive at once through
 * sendMessage, or first picks a file, uploads it through the presenter and publishes it from
 * ossUploadSuccess with the object key as content. Remote viewing registers two listeners on the
 * shared RemoteDesktopJni, and the first frame launches RemoteDesktopActivity. onDestroy stops the
 * service, cancels the plugin and removes both listeners.
 */
package com.yc.boardclient.views.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.vise.xsnow.common.GsonUtil;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.permission.AndPermission;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.contract.ControlContract;
import com.yc.boardclient.enums.Directive;
import com.yc.boardclient.helper.LocationPathHelper;
import com.yc.boardclient.listener.RemoteDesktopAdapter;
import com.yc.boardclient.model.MQTTMessage;
import com.yc.boardclient.mqtt.MQTTService;
import com.yc.boardclient.presenter.ControlPresenter;
import com.yc.boardclient.views.base.BaseStatusBarFragment;
import com.yc.boardclient.views.dialog.SendWebDialog;
import com.yc.boardclient.views.login.QrScanFragment;
import com.yc.boardclient.widget.TopBar;
import com.yc.framework.android.component.event.BusUtil;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlFragment extends BaseStatusBarFragment<ControlContract.ControlPresenter> implements ControlContract.ControlView, View.OnClickListener {
    /**
     * Prefix of every upload object key; createObjectKey adds the device code and the file name
     * after it.
     */
    public static final String OBJECT_KEY_PRIFIX = "mqttwarehouse/";
    /**
     * Request code matched in onActivityResult for the system file picker; the image and video
     * codes go to the Album pickers, whose results come back through their own onResult callbacks
     * instead.
     */
    public static final int CHOOSE_FILE = 34934;
    public static final int CHOOSE_VOID = 34935;
    public static final int CHOOSE_IMAGE = 34936;

    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.rlScreenCapture)
    RelativeLayout rlScreenCapture;
    @BindView(R.id.rlScreenRecorder)
    RelativeLayout rlScreenRecorder;
    @BindView(R.id.llScreenUp)
    LinearLayout llScreenUp;
    @BindView(R.id.llScreenDown)
    LinearLayout llScreenDown;
    @BindView(R.id.llOpenPPT)
    LinearLayout llOpenPPT;
    @BindView(R.id.llClosePPT)
    LinearLayout llClosePPT;
    @BindView(R.id.rlRemote)
    RelativeLayout rlRemote;
    @BindView(R.id.llSendFile)
    LinearLayout llSendFile;
    @BindView(R.id.llSendPic)
    LinearLayout llSendPic;
    @BindView(R.id.llSendWeb)
    LinearLayout llSendWeb;
    @BindView(R.id.llSendVideo)
    LinearLayout llSendVideo;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.tvStatus)
    TextView tvStatus;

    /**
     * Remote-desktop address and session, taken from the arguments or a QR scan; connectorListener
     * clears both once a connection is made, so a later tap on the remote button asks for a new
     * scan.
     */
    private String address;
    private String session;
    /**
     * Device code put into every published message and into each upload key.
     */
    private String deviceCode;
    /**
     * Scan prompt, built on the first tap that has no connection details and shown again on later
     * taps.
     */
    private AlertDialog dialog;
    private RemoteDesktopJni mDesktopJni;
    private boolean desktopStarted; // the remote screen opens on the first frame of each connection
    private PluginParam param; // address and session of the last connection; the remote screen's sound uses them
    /**
     * Last status text shown; it starts empty, so the first non-empty status is always written.
     */
    private String lastMessage = "";

    public static ControlFragment newInstance(String address, String session, String deviceCode) {
        ControlFragment f = new ControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        bundle.putString("session", session);
        bundle.putString("deviceCode", deviceCode);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_control_common;
    }

    @Override
    protected void initData() {
        // Registration comes before the service is started, so that status events posted once it
        // runs can reach onMQTTStatusEvent.
        BusUtil.register(this);
        address = getArguments().getString("address");
        session = getArguments().getString("session");
        deviceCode = getArguments().getString("deviceCode");

        startMQTTService();
    }

    @Override
    protected void initView() {
        topBar.setTitle("控制黑板");
        initToolbarNav(topBar.getToolbar());

        llScreenUp.setOnClickListener(this);
        llScreenDown.setOnClickListener(this);
        llOpenPPT.setOnClickListener(this);
        llClosePPT.setOnClickListener(this);
        rlRemote.setOnClickListener(this);
        llSendFile.setOnClickListener(this);
        llSendPic.setOnClickListener(this);
        llSendWeb.setOnClickListener(this);
        llSendVideo.setOnClickListener(this);
        rlScreenCapture.setOnClickListener(this);
        rlScreenRecorder.setOnClickListener(this);
    }

    public void startMQTTService() {
        if (getActivity() == null) {
            tvStatus.setText("启动服务失败!");
        } else {
            Intent intent = new Intent(getActivity(), MQTTService.class);
            getActivity().startService(intent);
        }
    }

    /**
     * Status 1 tells the board to close its QR code. The label is only rewritten when the text
     * changes, so two identical status messages in a row set it once, while lastMessage is updated
     * either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMQTTStatusEvent(AppEvent.MQTTStatusEvent event) {
        if (event.status == 1) {
            sendMessage(Directive.CLOSE_QR_CODE.getValue(), null);
        }
        if (!TextUtils.equals(event.message, lastMessage)) {
            tvStatus.setText(event.message);
        }
        lastMessage = event.message;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llClosePPT:
                sendMessage(Directive.CLOSE_PPT.getValue(), null);
                break;
            case R.id.llOpenPPT:
                sendMessage(Directive.OPEN_PPT.getValue(), null);
                break;
            case R.id.llScreenDown:
                sendMessage(Directive.SCREEN_DOWN.getValue(), null);
                break;
            case R.id.llScreenUp:
                sendMessage(Directive.SCREEN_UP.getValue(), null);
                break;
            case R.id.llSendFile:
                // The file picker opens only after read access to storage is granted; the chosen
                // file comes back in onActivityResult under CHOOSE_FILE.
                AndPermission.with(this)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onGranted(permissions -> {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, CHOOSE_FILE);
                        })
                        .onDenied(permissions -> ToastUtils.showShort("读取存储卡权限被拒绝,无法选择文件"))
                        .start();
                break;
            case R.id.llSendPic:

                // Single choice with the camera allowed; the first picked path is uploaded under a
                // key built from its file name, and on success ossUploadSuccess publishes SEND_PIC
                // with that key.
                Album.image(this)
                        .singleChoice()
                        .requestCode(CHOOSE_IMAGE)
                        .camera(true)
                        .columnCount(3)
                        .onResult((requestCode, result) -> {
                            if (result != null && !result.isEmpty()) {
                                File imageFile = new File(result.get(0).getPath());
                                showLoading();
                                getPresenter().ossUpload(Directive.SEND_PIC.getValue(), createObjectKey(imageFile.getName()), imageFile);
                            } else {
                                ToastUtils.showShort("选择图片出错");
                            }
                        })
                        .start();
                break;
            case R.id.llSendVideo:

                // Same flow as the image picker but without the camera, publishing SEND_VIDEO once
                // the upload succeeds.
                Album.video(this)
                        .singleChoice()
                        .requestCode(CHOOSE_VOID)
                        .camera(false)
                        .columnCount(3)
                        .onResult((requestCode, result) -> {
                            if (result != null && !result.isEmpty()) {
                                File imageFile = new File(result.get(0).getPath());
                                showLoading();
                                getPresenter().ossUpload(Directive.SEND_VIDEO.getValue(), createObjectKey(imageFile.getName()), imageFile);
                            } else {
                                ToastUtils.showShort("选择图片出错");
                            }
                        })
                        .start();
                break;
            case R.id.llSendWeb:
                SendWebDialog sendWebDialog = SendWebDialog.newInstance();
                // The entered website goes out directly as the content of SEND_WEB; nothing is
                // uploaded.
                sendWebDialog.setOnOkClickListener(website -> sendMessage(Directive.SEND_WEB.getValue(), website));
                sendWebDialog.show(getChildFragmentManager(), "send_dialog");
                break;
            case R.id.rlRemote:
                // Details from the arguments or from the last scan are used directly; otherwise
                // the user is asked to scan again.
                if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(session)) {
                    connectionRemoteDesktop(address, session);
                } else {
                    if (dialog == null && getActivity() != null) {
                        dialog = new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("观看屏幕需要您重新扫描二维码,是否开始扫码连接?")
                                .setPositiveButton("确定", (dialog, which) -> {
                                    // The scan fragment is started through the bus, and its
                                    // callback feeds the scanned address and session straight into
                                    // connectionRemoteDesktop.
                                    QrScanFragment qrScanFragment = QrScanFragment.newInstance();
                                    qrScanFragment.setOnScanResultCallback(this::connectionRemoteDesktop);
                                    BusUtil.post(new AppEvent.StartBrother(qrScanFragment));
                                })
                                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create();
                    }
                    // The dialog stays null only when no activity was attached when it would have
                    // been built, in which case an error toast is shown instead.
                    if (dialog != null) {
                        dialog.show();
                    } else {
                        ToastUtils.showShort("未知错误,无法观看屏幕");
                    }
                }
                break;
            case R.id.rlScreenCapture:
                sendMessage(Directive.SCREEN_CAPTURE.getValue(), null);
                break;
            case R.id.rlScreenRecorder:
                sendMessage(Directive.SCREEN_RECORDER.getValue(), null);
                break;
        }
    }

    /**
     * Wraps the directive with the device code and the optional content (null for plain commands,
     * a website or an object key otherwise), serialises it with Gson and hands it to
     * MQTTService.publish; the success toast follows that call whatever publish does.
     */
    public void sendMessage(int directive, String content) {
        MQTTMessage mqttMessage = new MQTTMessage();
        mqttMessage.deviceCode = deviceCode;
        mqttMessage.directive = directive;
        mqttMessage.content = content;
        MQTTService.publish(GsonUtil.gson().toJson(mqttMessage));
        ToastUtils.showShort("控制指令发送成功");
    }

    /**
     * For device code "D1" and file "a.png" this gives "mqttwarehouse/D1/a.png", so two files of
     * the same name sent to one device share a key.
     */
    public String createObjectKey(String filename) {
        return OBJECT_KEY_PRIFIX + deviceCode + "/" + filename;
    }

    /**
     * 远程观看屏幕
     */
    private void connectionRemoteDesktop(String address, String session) {
        LogUtils.e("地址:" + address);
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(session)) {
            // Both listeners are added on the singleton, param is kept for the sound extras, and
            // desktopStarted is reset so that the first frame of this connection opens the screen.
            mDesktopJni = RemoteDesktopJni.getInstance();
            mDesktopJni.addConnectorListener(connectorListener);
            mDesktopJni.addRemoteDesktopListener(remoteDesktopListener);
            param = new PluginParam();
            param.setAddress(address);
            param.setSession(session);
            desktopStarted = false;
            mDesktopJni.ConnectPlugin(param);
        } else {
            ToastUtils.showShort("远程连接参数错误");
        }
    }

    /**
     * Turns connector status codes 0 to 10 into toast text; any other code leaves the text empty
     * and shows nothing. Statuses 3, 5, 6 and 8 report a completed connection and clear address
     * and session, so the next remote view needs a fresh scan.
     */
    private JavaPlugin.IConnectorListener connectorListener = (nStatus, nError) -> {
        String str = "";
        switch (nStatus) {
            case 0:
                str = "正在进行p2p连接";
                break;
            case 1:
                str = "正在进行转发连接";
                break;
            case 2:
                str = "正在登录主机";
                break;
            case 3:
                str = "已连接";
                address = null;
                session = null;
                break;
            case 4:
                str = "已断开连接";
                break;
            case 5: // 插件已连接
                str = "桌面插件已连接";
                address = null;
                session = null;
                break;
            case 6: // 网络p2p连接成功
                str = "p2p连接成功";
                address = null;
                session = null;
                break;
            case 7: // 网络p2p握手中
                str = "p2p握手中";
                break;
            case 8:  // 转发连接
                str = "转发连接成功";
                address = null;
                session = null;
                break;
            case 9: // 转发握手中
                str = "转发握手中";
                break;
            case 10: // 转发连接已断开
                str = "转发连接已断开";
                break;
        }
        if (!TextUtils.isEmpty(str)) {
            ToastUtils.showShort(str);
        }
    };
    private IRemoteDesktopListener remoteDesktopListener = new RemoteDesktopAdapter() {
        @Override
        public void onNewFrame(int nError) {
            // Frames keep arriving while the screen is viewed; only the first one after each
            // connectionRemoteDesktop call launches the activity.
            if (desktopStarted) return;
            desktopStarted = true;
            ToastUtils.showShort("正在获取屏幕画面");
            // The JNI instance is handed over through the shared object map under this key, while
            // the sound address and session travel as intent extras.
            AppContext.getInstance().getObjectMap().put("REMOTEDESKTOPJNI", mDesktopJni);
            final Intent intent = new Intent(getActivity(), RemoteDesktopActivity.class);
            intent.putExtra("soundaddress", param.getAddress()).putExtra("soundsession", param.getSession());
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        // The service is stopped and the plugin cancelled along with the fragment; removing the
        // listeners keeps the singleton from calling back into this destroyed fragment.
        stopMQTTService();
        if (mDesktopJni != null) {
            mDesktopJni.CancelPlugin();
            mDesktopJni.removeConnectorListener(connectorListener);
            mDesktopJni.removeRemoteDesktopListener(remoteDesktopListener);
            mDesktopJni = null;
        }
        BusUtil.unregister(this);
        super.onDestroy();
    }

    public void stopMQTTService() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), MQTTService.class);
            getActivity().stopService(intent);
        }
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public void ossUploadSuccess(int directive, String objectKey) {
        sendMessage(directive, objectKey);
    }

    @Override
    protected ControlContract.ControlPresenter createPresenter() {
        return new ControlPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only the file picker returns here; a result other than OK, or any other request
            // code, is ignored.
            if (requestCode == CHOOSE_FILE) {
                Uri uri = data.getData();
                if (uri == null) {
                    ToastUtils.showShort("获取文件路径失败");
                    return;
                }

                String path = "";
                // KitKat and later resolve the URI with getPath, older versions with
                // getRealPathFromURI; the name of the resolved file becomes the last part of the
                // object key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    path = LocationPathHelper.getPath(getActivity(), uri);
                } else {
                    path = LocationPathHelper.getRealPathFromURI(getActivity(), uri);
                }
                File file = new File(path);

                showLoading();
                getPresenter().ossUpload(Directive.SEND_FILE.getValue(), createObjectKey(file.getName()), file);
            }
        }
    }
}
