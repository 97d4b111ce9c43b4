/*
 * Runs a full-screen remote desktop session by drawing remote frames in a desktop view. It turns a
 * draggable virtual mouse, on-screen keyboards, toolbars and popup menus into key, hotkey, mouse
 * and wheel messages sent through a desktop JNI object. initView sets the mode first, because the
 * mouse, the toolbar choice and onPrepareView all read it. One EventListener receives toolbar,
 * popup and keyboard-panel events and dispatches them by comparing the sender with the stored
 * fields. A separate sound plugin is connected while the menu is prepared and released in
 * onDestroy, and onResume and onPause pair up drawing, window flags and orientation.
 */
package com.yc.boardclient.views.mine;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;
import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSoundChatListener;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.UIUtils;
import com.brivatia.sunlogin.view.RemoteDesktopView;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.views.mine.remote.popup.ConversationPopup;
import com.yc.boardclient.views.mine.remote.popup.MotionPopup;
import com.yc.boardclient.views.mine.remote.popup.OperationXmlPopup;
import com.yc.boardclient.views.mine.remote.widget.CircleScroll;
import com.yc.boardclient.views.mine.remote.widget.Mouse;
import com.yc.boardclient.views.mine.remote.xmlview.KeyboardBaseView;
import com.yc.boardclient.views.mine.remote.xmlview.KeyboardCtrlView;
import com.yc.boardclient.views.mine.remote.xmlview.KeyboardFunView;
import com.yc.boardclient.views.mine.remote.xmlview.OnPrepareViewDelegate;
import com.yc.boardclient.views.mine.remote.xmlview.OnSubViewClickListener;
import com.yc.boardclient.views.mine.remote.xmlview.OnSubViewTouchListener;

/**
 * Acts as its own listener for connection status, remote desktop events (new frame, display
 * change, screen enumeration) and single taps on the desktop view. initView registers it on the
 * JNI object, and onDestroy removes it.
 */
public class RemoteDesktopActivity extends AppCompatActivity implements JavaPlugin.IConnectorListener, IRemoteDesktopListener, RemoteDesktopView.OnSingleTapListener {
    private static final String TAG = "RemoteDesktopUI";
    /**
     * mMode holds one of these and isControl compares it with MODE_CONTROL. Observe mode hides the
     * mouse and the keyboard button, and it picks the watch toolbar.
     */
    public static final int MODE_OBSERVE = 0;
    public static final int MODE_CONTROL = 1;



    /**
     * Requested orientation saved by onResume before it forces SCREEN_ORIENTATION_USER, and put
     * back by onPause.
     */
    private int mScreenOrientation;
    /**
     * Screen count, seeded from the static sScreenCont in initView and replaced whenever
     * onEnumScreen reports a new number.
     */
    private int mScreenCounts;
    /**
     * Static, so one value is shared by every instance of this activity; initView copies it into
     * mScreenCounts.
     */
    public static int sScreenCont;
    private RemoteDesktopJni mDesktopJni;
    /**
     * Starts as MODE_CONTROL and is set again by enableControl at the start of initView, before
     * initMouse, the toolbar choice and onPrepareView read it.
     */
    private int mMode = MODE_CONTROL;
    /**
     * mMenuPopBar and mMenuToolBar take turns. Clicking the header shows the toolbar and hides the
     * pop bar; a back press, a single tap or a touch outside the toolbar reverses that.
     */
    private View mMenuPopBar;
    private View mMenuToolBar;
    private View mFingerView;

    private Activity mActivity;

    /**
     * Popups are created lazily on first use, so each may still be null; onBackPressed and
     * onDestroy check for that before touching them.
     */
    private OperationXmlPopup mOpPopup;
    private MotionPopup mMotionPopup;
    private ConversationPopup mConversationPopup;

    /**
     * Created at field initialisation, so it exists before initView hands it to the views. The one
     * instance serves as click, prepare, sub-view click and sub-view touch listener.
     */
    private EventListener mEventListener = new EventListener();
    //自定义键盘视图
    private KeyboardCtrlView mKeyboardCtrlView;
    /**
     * Keyboard panels stay null until their ViewStub is inflated on first show; the hide methods
     * skip a panel that was never created.
     */
    private KeyboardBaseView mKeyboardBaseView;
    private KeyboardFunView mKeyboardFunView;

    private RemoteDesktopView mDesktopView;
    private CheckBox mCb_desktop_menu_voice_checkbox;
    private RelativeLayout mRl_desktop_menu_voice;
    private TextView mTv_desktop_menu_voice;
    private String mKeycode_Up; //记录上次mKeyboard按下字母

    /**
     * Sound plugin address and session, read from the soundaddress and soundsession intent extras;
     * ConnectSoundPlugin does nothing while either is null or empty.
     */
    private String address;
    private String session;

    private TextView mTv_desktop_menu_lockscreen;

    /**
     * Set in onDestroy; from then on the global layout listener clears the system UI flags instead
     * of keeping immersive mode.
     */
    private boolean exitRemote;
    /**
     * Gate for tapping the small mouse: it is cleared on a centre double-click and set again when
     * a toSide animation ends.
     */
    private boolean smallMouseClickable = false;
    private Animator.AnimatorListener animatorListener;

    private Mouse mouse;
    /**
     * Reused by dispatchTouchEvent for the toolbar hit rectangle, so no Rect is allocated per
     * touch.
     */
    private Rect temp = new Rect();
    /**
     * True while the layout listener judges the soft keyboard open. It lets the layout be restored
     * once when the keyboard closes, and makes toSide skip edge snapping.
     */
    private boolean upkeyboard;
    private CircleScroll circleScroll;
    private ViewGroup rootView;
    /**
     * Wheel tracking: y1 is the raw Y where the finger went down or the last wheel step was sent,
     * y2 the latest raw Y.
     */
    private float y1;
    private float y2;
    private RemoteSoundChatJni mSndJni;
    /**
     * Result of ConnectPlugin; CancelSndJni tears the sound plugin down only when this is true.
     */
    private boolean bConnect = false;
    private SoundListener mSndListener;
    /**
     * Rebuilt on every showMouseMenuPopupWindow call; MouseMenuClickEvent dismisses whichever one
     * is current.
     */
    private PopupWindow mPopupWindow;

    /**
     * 鼠标菜单点击事件
     *
     */
    class MouseMenuClickEvent implements View.OnClickListener {

        /**
         * Maps each mouse-menu item to a key combination for the remote host. SendHotKeyMessage
         * takes the key first and the modifier second, so copy sends c with LCONTROL. After any
         * item the popup is dismissed, and its dismiss listener makes the hidden mouse visible
         * again.
         */
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.ll_mouse_menu_copy:// 复制

                    mDesktopJni.SendHotKeyMessage("c", "LCONTROL");
                    break;
                case R.id.ll_mouse_menu_paste:// 粘贴

                    mDesktopJni.SendHotKeyMessage("v", "LCONTROL");
                    break;
                case R.id.ll_mouse_menu_delete:// 删除

                    // Delete has no modifier, so it is sent as a separate press and release of the
                    // key.
                    mDesktopJni.SendKeyDown("delete", 0);
                    mDesktopJni.SendKeyUp("delete", 0);
                    break;
                case R.id.ll_mouse_menu_cut:// 剪切

                    mDesktopJni.SendHotKeyMessage("x", "LCONTROL");
                    break;
                case R.id.ll_mouse_menu_check_all:// 全选

                    mDesktopJni.SendHotKeyMessage("a", "LCONTROL");
                    break;
                case R.id.ll_mouse_menu_revoke:// 撤销

                    mDesktopJni.SendHotKeyMessage("z", "LCONTROL");
                    break;
                case R.id.ll_mouse_menu_return_desktop:// 返回桌面

                    mDesktopJni.SendHotKeyMessage("d", "LWIN");
                    break;
                case R.id.ll_mouse_menu_switch_window:// 切换窗口

                    mDesktopJni.SendHotKeyMessage("tab", "LWIN");
                    break;

                // Closes the window by sending F4 with LALT as the modifier.
                case R.id.ll_mouse_menu_close_window:

                    mDesktopJni.SendHotKeyMessage("F4", "LALT");
                    break;
                case R.id.ll_mouse_menu_start_menu:// 开始菜单

                    // LWIN on its own: pressed and released with no other key in between.
                    mDesktopJni.SendKeyDown("LWIN", 0);
                    mDesktopJni.SendKeyUp("LWIN", 0);
                    break;
                case R.id.ll_mouse_menu_run:// 运行

                    mDesktopJni.SendHotKeyMessage("r", "LWIN");
                    break;
                case R.id.ll_mouse_menu_lock_system:// 锁定系统

                    mDesktopJni.SendHotKeyMessage("l", "LWIN");
                    break;
                case R.id.ll_mouse_menu_explorer:// 窗口资源管理器

                    mDesktopJni.SendHotKeyMessage("e", "LWIN");
                    break;
                case R.id.ll_mouse_menu_search:// 搜索

                    mDesktopJni.SendHotKeyMessage("q", "LWIN");
                    break;
                case R.id.ll_mouse_menu_task_manager:// 任务管理器

                    // Three-key chord built by hand. Keys go down in the order LCONTROL, LSHIFT,
                    // ESCAPE and come up in reverse, so both modifiers are held while ESCAPE is
                    // pressed.
                    mDesktopJni.SendKeyDown("LCONTROL", 0);
                    mDesktopJni.SendKeyDown("LSHIFT", 0);
                    mDesktopJni.SendKeyDown("ESCAPE", 0);
                    mDesktopJni.SendKeyUp("ESCAPE", 0);
                    mDesktopJni.SendKeyUp("LSHIFT", 0);
                    mDesktopJni.SendKeyUp("LCONTROL", 0);
                    break;
                case R.id.ll_mouse_menu_ctrl_alt_del:// Ctrl+Alt+Del

                    // Same chord pattern with LCONTROL, LALT and DELETE, released in reverse
                    // order.
                    mDesktopJni.SendKeyDown("LCONTROL", 0);
                    mDesktopJni.SendKeyDown("LALT", 0);
                    mDesktopJni.SendKeyDown("DELETE", 0);
                    mDesktopJni.SendKeyUp("DELETE", 0);
                    mDesktopJni.SendKeyUp("LALT", 0);
                    mDesktopJni.SendKeyUp("LCONTROL", 0);

                    break;
                case R.id.ll_mouse_menu_save:// 保存

                    mDesktopJni.SendHotKeyMessage("s", "LCONTROL");
                    break;
                case R.id.ll_mouse_menu_screenshots:// 截图

                    // Screenshot uses SNAPSHOT as the key with LALT held.
                    mDesktopJni.SendHotKeyMessage("SNAPSHOT", "LALT");
                    break;
                default:
                    break;
            }

            // Runs after every case, so any wired menu item closes the menu.
            mPopupWindow.dismiss();
        }

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initView, which looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_desktop);

        initView();
    }



    private void initView() {
        address = getIntent().getStringExtra("soundaddress");
        session = getIntent().getStringExtra("soundsession");
        // The connection object is taken from the application-wide object map under
        // REMOTEDESKTOPJNI and used at once. The launching code must therefore put it there before
        // starting this activity.
        mDesktopJni = (RemoteDesktopJni) AppContext.getInstance().getObjectMap().getAndRemove("REMOTEDESKTOPJNI");
        // Enables control on the remote side, then sets mMode to MODE_CONTROL locally. The mode
        // must be set here because initMouse, the toolbar selection and onPrepareView all branch
        // on it.
        mDesktopJni.EnableControl(true);

        enableControl(true);
        //5894：沉浸式全屏，隐藏状态栏和导航栏
        getWindow().getDecorView().setSystemUiVisibility(5894);

        mActivity = this;
        rootView = findViewById(R.id.fl_desktop);
        // Runs on every layout pass of the root. It reapplies the immersive flags, or clears them
        // once exitRemote is set. It infers the soft keyboard height from how much of the root the
        // visible window frame leaves uncovered, then moves the mouse so it stays reachable.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().setSystemUiVisibility(5894);
                // After onDestroy sets exitRemote, the flags applied just above are overwritten
                // with 0 and the system bars come back.
                if (exitRemote) {
                    getWindow().getDecorView().setSystemUiVisibility(0);
                }
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                getCurrentFocus().getWindowVisibleDisplayFrame(r);
                // The difference computed below is the root height minus the visible frame height.
                // Example: root 1080 px with frame top 0 and bottom 680 px gives 400, read as a
                // keyboard 400 px tall. With no keyboard the frame fills the root and the
                // difference is 0.
                int screenHeight = getCurrentFocus().getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int heightDifference = screenHeight - (r.bottom - r.top);
                // The desktop view is told the current keyboard height on every pass, including 0
                // when no keyboard is shown.
                mDesktopView.setKeyboardHight(heightDifference);
                // 软键盘未弹出
                if (heightDifference == 0) {

                    // upkeyboard makes this restore run once per keyboard close rather than on
                    // every later layout pass. The view is readjusted and the mouse goes back to
                    // its resting place.
                    if (upkeyboard) {
                        mDesktopView.adjustView();
                        upkeyboard = false;
                        if (mouse.isSmall()) {
                            // Small-mouse resting spot: 95 dp in from the right edge and 30 dp
                            // down. The big mouse subtracts 78 dp, the same offset OnScrollMove
                            // adds to place the scroll circle at the mouse, from half the screen
                            // size to sit centred.
                            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
                            mouse.setTranslationY(UIUtils.dp2px(30, mActivity));
                        } else {
                            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
                            mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
                        }
                    }
                } else {
                    // While the keyboard is open, the big mouse is held 50 dp from the top and
                    // recentred horizontally as in the closed case.
                    upkeyboard = true;

                    if (mouse.isSmall()) {
                        mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
                        mouse.setTranslationY(UIUtils.dp2px(30, mActivity));
                    } else {
                        mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
                        mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
                    }
                }
            }
        });
        // Registers this activity for desktop and connector callbacks; onDestroy removes both
        // before cancelling the plugin.
        mDesktopJni.addRemoteDesktopListener(this);
        mDesktopJni.addConnectorListener(this);
        mDesktopView = findViewById(R.id.remote_desktop_view);
        mDesktopView.setDesktopJni(mDesktopJni);
        mDesktopView.setAndroidMode(false);
        mDesktopView.setControl(true);

        /*
		 * 初始化监听器
		 */
        mDesktopView.setOnClickListener(mEventListener);

        mDesktopView.setOnSingleTapListener(this);

        // The desktop rectangle starts at the remote display size and is updated again by
        // onDisplayChanged.
        mDesktopView.updateDesktopRect(mDesktopJni.GetDisplaySizeWidth(),
                mDesktopJni.GetDisplaySizeHeight());

        //设置mouse
        initMouse();
        //初始化顶部工具栏
        if (mMode == MODE_CONTROL) {
            // Only one of the two toolbars is used per session, chosen by mMode; initMenuTool and
            // dispatchTouchEvent work on whichever was picked.
            mMenuToolBar = findViewById(R.id.desktop_menu_control);
        } else if (mMode == MODE_OBSERVE) {
            mMenuToolBar = findViewById(R.id.desktop_menu_watch);
        }

        mMenuPopBar = findViewById(R.id.remote_desktop_pop_viewgroup);
        mMenuPopBar.setVisibility(View.VISIBLE);
        initMenuTool(mMenuToolBar);
        initMenuPop(mMenuPopBar);

        mFingerView = findViewById(R.id.remote_desktop_finger);

        onPrepareView(rootView);
        // Takes the static count; onEnumScreen may replace it later.
        mScreenCounts = sScreenCont;

    }

    private void initMouse() {

        // Only the end callback does anything: it reopens the small mouse to clicks. Each toSide
        // animator adds this shared listener, so the flag is set once that animation finishes.
        animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                smallMouseClickable = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        };

        mouse = findViewById(R.id.remote_desktop_mouse);

        // Observe mode keeps the mouse in the layout but invisible.
        if (mMode == MODE_OBSERVE) {

            mouse.setVisibility(View.INVISIBLE);
        } else {

            mouse.setVisibility(View.VISIBLE);
        }

        circleScroll = rootView.findViewById(R.id.remote_desktop_circle);
        // The wheel indicator starts hidden, and OnScrollUp hides it again after a scroll gesture.
        circleScroll.setVisibility(View.INVISIBLE);

        mouse.setMouseListener(new Mouse.MouseListener() {

            // The wheel threshold is three times this: 30 px of raw finger travel per wheel step.
            private final int MinStep = 10;

            @Override
            public void OnScrollMove(MotionEvent event) {

                // The circle is placed at the mouse translation plus 78 dp on both axes, while the
                // finger's raw Y drives the scroller.
                circleScroll.setCenterY(mouse.getTranslationY() + UIUtils.dp2px(78, mActivity));
                circleScroll.moveScoller(mouse.getTranslationX() + UIUtils.dp2px(78, mActivity), event.getRawY(), event);

                // transformPointToDesktop rewrites the array in place from screen to remote
                // desktop coordinates. The hover is sent without checking its boolean result,
                // unlike the button handlers below.
                float[] pt = {mouse.getTranslationX(), mouse.getTranslationY()};
                mDesktopView.transformPointToDesktop(pt);
                mDesktopJni.SendMouseHover("", (int) pt[0], (int) pt[1], true);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getRawY();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        y2 = event.getRawY();

                        // Example: finger down at raw Y 500, then a move to 535 is 35 px down,
                        // over 30, so one wheel step of +100 is sent and y1 becomes 535. A later
                        // move to 520 is only 15 px up and sends nothing. Travel is measured from
                        // the last step, so slow drags add up until they cross the threshold.
                        if (y2 - y1 > MinStep * 3) {

                            mDesktopJni.SendMouseWheel("", (int) pt[0], (int) pt[1], 100, true);
                            y1 = y2;
                        } else if (y2 - y1 < (-MinStep * 3)) {

                            mDesktopJni.SendMouseWheel("", (int) pt[0], (int) pt[1], -100, true);
                            y1 = y2;
                        }
                        break;
                }

            }

            @Override
            public void OnRightUp() {
                // Each button handler sends its event at the mouse translation converted to
                // desktop coordinates, and drops it when transformPointToDesktop returns false.
                float[] pt = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(pt)) {
                    //发送坐标变换后的鼠标消息
                    mDesktopJni.SendMouseRBUp("", (int) pt[0], (int) pt[1], true);
                }

            }

            @Override
            public void OnRightDown() {
                float[] pt = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(pt)) {
                    // 发送坐标变换后的鼠标消息
                    mDesktopJni.SendMouseRBDown("", (int) pt[0], (int) pt[1], true);
                }

            }

            @Override
            public void OnLeftUp() {
                float[] pt = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(pt)) {
                    // 发送坐标变换后的鼠标消息
                    mDesktopJni.SendMouseLBUp("", (int) pt[0], (int) pt[1], true);
                }

            }

            @Override
            public void OnLeftDown() {
                float[] pt = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(pt)) {
                    // 发送坐标变换后的鼠标消息
                    mDesktopJni.SendMouseLBDown("", (int) pt[0], (int) pt[1], true);
                }
            }

            @Override

            public void OnMouseMove(float dx, float dy) {
                // This local array hides the Rect field of the same name. It is converted to
                // desktop coordinates before the mouse moves, so the move message at the end
                // carries the position from before this step.
                float[] temp = {mouse.getTranslationX(), mouse.getTranslationY()};
                // 判断是否超出慢动区域
                // 超出范围则移动desktop

                mDesktopView.transformPointToDesktop(temp);
                circleScroll.setCenterY(mouse.getTranslationY() + UIUtils.dp2px(78, mActivity));


                // Edge auto-scroll: past the right limit (screen width minus 131 dp) the desktop
                // shifts 10 px left, past the left edge right, past the bottom limit (screen
                // height minus 156 dp) up, past the top down. The chain is else-if, so at a corner
                // only the horizontal shift happens. The mouse moves by dx, dy in every branch.
                if (mouse.getTranslationX() > UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(131, mActivity)) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(-10, 0, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + dx);
                    mouse.setTranslationY(mouse.getTranslationY() + dy);
                } else if (mouse.getTranslationX() < 0) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(10, 0, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + dx);
                    mouse.setTranslationY(mouse.getTranslationY() + dy);
                } else if (mouse.getTranslationY() > UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156, mActivity)) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(0, -10, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + dx);
                    mouse.setTranslationY(mouse.getTranslationY() + dy);
                } else if (mouse.getTranslationY() < 0) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(0, 10, (int) mouse.getTranslationX(), (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + dx);
                    mouse.setTranslationY(mouse.getTranslationY() + dy);

                } else {
                    // Inside the limits the mouse moves freely and desktop movement is stopped.
                    mouse.setTranslationX(mouse.getTranslationX() + dx);
                    mouse.setTranslationY(mouse.getTranslationY() + dy);
                    mDesktopView.setStopMoveDesktop(true);
                }

                // Sent with LBUTTON as the button name on every move, using the pre-move
                // coordinates computed above.
                mDesktopJni.SendMouseMove("LBUTTON", (int) temp[0], (int) temp[1], true);
            }

            @Override
            public void OnCenterDoubleCLick() {

                // Shrinks to the small mouse and stops any edge scrolling the big mouse started.
                mouse.toSmallMouse();
                mDesktopView.setStopMoveDesktop(true);
                // This stays false until a toSide animation ends and animatorListener sets it back.
                smallMouseClickable = false;
            }

            @Override
            public void OnBottomClick() {
                // The mouse is hidden while its menu is open; the popup's dismiss listener shows
                // it again.
                if (mouse.isShown()) {
                    mouse.setVisibility(View.INVISIBLE);
                }

                showMouseMenuPopupWindow();
            }

            @Override
            public void OnScrollUp() {
                circleScroll.setVisibility(View.INVISIBLE);

            }

            @Override
            public void OnSmallMouseClick() {
                if (smallMouseClickable) {
                    mouse.toBigMouse();

                }
            }

            @Override
            public void OnSmallMouseMove(float dx, float dy) {
                mouse.setTranslationX(mouse.getTranslationX() + dx);
                // Horizontal movement is unrestricted. Vertical movement goes up only while the
                // top is below -61 dp, and down only while it is above screen height minus 149 dp.
                // Example at 2 px per dp on a 1080 px screen: downward steps stop once
                // translationY reaches 782 px.
                if ((dy < 0 && mouse.getTranslationY() + UIUtils.dp2px(61, mActivity) > 0)
                        || (dy > 0 && mouse.getTranslationY() < UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(149, mActivity))) {
                    mouse.setTranslationY(mouse.getTranslationY() + dy);
                }
            }

            @Override
            public void toSide() {
                // Called when a small-mouse drag ends. First the vertical position is clamped to
                // between -61 dp and screen height minus 95 dp.
                if (mouse.getTranslationY() + UIUtils.dp2px(61, mActivity) < 0) {

                    mouse.setTranslationY(-UIUtils.dp2px(61, mActivity));

                } else if (mouse.getTranslationY() + UIUtils.dp2px(95, mActivity) > UIUtils.getScreenHeight(mActivity)) {

                    mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(95, mActivity));
                }
                // Then the mouse slides over 500 ms to the side nearer its centre (translation
                // plus 78 dp): -61 dp on the left, or screen width minus 95 dp on the right.
                // Example: width 1920 px at 2 px per dp, translation 800 px, centre 956 px, which
                // is less than 960, so it goes left.
                if (mouse.getTranslationX() + UIUtils.dp2px(78, mActivity) < UIUtils.getScreenWidth(mActivity) / 2) {

                    ObjectAnimator oa = ObjectAnimator.ofFloat(mouse, "translationX", UIUtils.dp2px(-61, mActivity));
                    oa.setDuration(500);

                    oa.addListener(animatorListener);
                    oa.start();
                } else {
                    ObjectAnimator oa = ObjectAnimator.ofFloat(mouse, "translationX", UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
                    oa.setDuration(500);

                    oa.addListener(animatorListener);
                    oa.start();
                }
                // Without the soft keyboard, a desktop taller than the screen whose bottom sits
                // above the screen bottom snaps to the bottom edge. A desktop whose right edge
                // falls short of the screen width snaps to the right edge.
                if (!upkeyboard) {
                    if (mDesktopView.mDesktopRect.height() >= UIUtils.getScreenHeight(mActivity)) {
                        if (mDesktopView.mDesktopRect.bottom < UIUtils.getScreenHeight(mActivity)) {
                            mDesktopView.moveRectToBottomEdge();
                        }
                    }
                    if (mDesktopView.mDesktopRect.right < UIUtils.getScreenWidth(mActivity)) {
                        mDesktopView.moveRectToRightEdge();
                    }

                }
            }

            @Override
            public void toCenter() {
                // Animates over 400 ms to x = 0 or to screen width minus 156 dp, by which half the
                // translation is in. Y is pulled back to 0 or screen height minus 156 dp only when
                // it lies outside that range; a y inside the range is left alone.
                if (mouse.getTranslationX() < UIUtils.getScreenWidth(mActivity) / 2) {
                    ObjectAnimator.ofFloat(mouse, "translationX", 0).setDuration(400).start();
                } else {
                    ObjectAnimator.ofFloat(mouse, "translationX", UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(156, mActivity)).setDuration(400).start();
                }

                if (mouse.getTranslationY() < 0) {
                    ObjectAnimator.ofFloat(mouse, "translationY", 0).setDuration(400).start();
                } else if (mouse.getTranslationY() > UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156, mActivity)) {

                    ObjectAnimator.ofFloat(mouse, "translationY", UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156, mActivity)).setDuration(400).start();
                }
            }

        });

        // Initial place: the big mouse centred on screen using the 78 dp offset.
        mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
        mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
    }

    @Override
    public void onStatusChanged(int nStatus, int nError) {

        // Only status 4 shows a toast, saying the remote connection has been disconnected; every
        // status is logged.
        LogUtil.v(TAG, "onStatusChanged");
        if (4 == nStatus) {
            Toast.makeText(mActivity, "远程连接已断开", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNewFrame(int nError) {
        LogUtil.v(TAG, "onNewFrame");
        // A new remote frame only asks the desktop view to lay out again.
        mDesktopView.requestLayout();
    }

    @Override
    public void onEnumScreen(int numbers) {
        mScreenCounts = numbers;
    }

    @Override
    public void onKickUser(int nError) {
        LogUtil.v(TAG, "onKickUser");
    }

    /**
     * A ViewStub can be inflated only once, so the panel is built on the first call and reused
     * afterwards. The desktop view is then told the bar takes 50 dp.
     */
    private void showKeyboardCtrlView() {
        if (mKeyboardCtrlView == null) {
            ViewStub vs = rootView.findViewById(R.id.desktop_keyboard_ctrl_viewstub);
            View v = vs.inflate();
            mKeyboardCtrlView = new KeyboardCtrlView(v);
            mKeyboardCtrlView.setOnSubViewClickListener(mEventListener);
        }
        mKeyboardCtrlView.show();
        mDesktopView.setUpkeyboardHight(UIUtils.dp2px(50, mActivity));
    }

    /**
     * Cycles through remote screens, wrapping from the last back to 0. Example with three screens:
     * 0 to 1, 1 to 2, 2 to 0; with one screen, 0 maps to 0 again. The toast appears at once,
     * without waiting for onSwitchScreenEvent.
     */
    private void switchScreen() {
        //切换屏幕
        int index = mDesktopJni.getScreenIndex();
        int count = mDesktopJni.GetScreenCount();
        if (index == (count - 1)) {
            index = 0;
        } else {
            index++;
        }
        mDesktopJni.SwitchScreen(index);
        Toast.makeText(mActivity, "屏幕切换", Toast.LENGTH_SHORT).show();
    }

    /**
     * Forces the soft keyboard open for the given view.
     */
    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the desktop view's window token, whichever view asked for
        // it.
        imm.hideSoftInputFromWindow(mDesktopView.getWindowToken(), 0);
    }

    /**
     * Control-bar click handler. Pack-up releases any latched modifier, hides the soft keyboard
     * and all three panels, and returns to the pop bar. The more button switches the lower panel
     * with func false. Any other button is a toggle key named through KeyboardCtrlView.mKey.
     */
    private void handleKeyboardCtrl(View v) {
        //处理控制键盘
        final int vId = v.getId();
        if (R.id.btn_id_pack_up == vId) {
            clearKeyboardCtrlDown();
            mKeyboardCtrlView.hide();
            hideSoftInput();
            hideKeyboardCtrlView();
            hideKeyboardBaseView();
            hideKeyboardFunView();
            mMenuToolBar.setVisibility(View.GONE);
            mMenuPopBar.setVisibility(View.VISIBLE);
        } else if (R.id.btn_id_more_one == vId) {

            switchKeyboardFunBaseSoft(false);
        } else {
            switchKeyboardFunBaseSoft(true);


            mKeycode_Up = (KeyboardCtrlView.mKey.get(v.getId()));
            // Pressed state decides the direction, so a second click on the same toggle releases
            // the key on the remote side.
            if (v.isPressed()) {
                mDesktopJni.SendKeyDown(mKeycode_Up, 0);
            } else {
                mDesktopJni.SendKeyUp(mKeycode_Up, 0);
            }
        }
    }

    /**
     * A base-keyboard tap sends one press and release of the mapped key, then releases latched
     * modifiers. Example: with Ctrl latched, tapping c sends c while Ctrl is still down, then Ctrl
     * is released, so the remote side sees Ctrl+C once.
     */
    private void handleKeyboardBase(View v) {
        //处理基础键盘
        final String keyCode = KeyboardBaseView.mKey.get(v.getId());
        mDesktopJni.SendKeyDown(keyCode, 0);
        mDesktopJni.SendKeyUp(keyCode, 0);
        clearKeyboardCtrlDown();
        switchKeyboardFunBaseSoft(true);
    }


    /**
     * Function keys follow the finger: down on ACTION_DOWN, up on ACTION_UP, ACTION_CANCEL or
     * ACTION_OUTSIDE, so a cancelled touch does not leave the key held. Move events send nothing,
     * and returning false leaves the touch unconsumed.
     */
    private boolean handleKeyboardFunKey(View v, MotionEvent event) {

        int action = event.getAction();
        final String keyCode = KeyboardFunView.mKey.get(v.getId());
        if (action == MotionEvent.ACTION_DOWN) {
            mDesktopJni.SendKeyDown(keyCode, 0);
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            mDesktopJni.SendKeyUp(keyCode, 0);
        }
        return false;
    }

    /**
     * Each hide method acts only if the panel was built; it readjusts the desktop view and zeroes
     * the height that panel reported. The control bar uses the upkeyboard height, and the two
     * lower panels share the keyboard-view height.
     */
    private void hideKeyboardCtrlView() {
        if (mKeyboardCtrlView != null) {
            mKeyboardCtrlView.hide();
            mDesktopView.adjustView();
            mDesktopView.setUpkeyboardHight(0);
        }
    }

    private void hideKeyboardFunView() {
        if (mKeyboardFunView != null) {
            mKeyboardFunView.hide();
            mDesktopView.adjustView();
            mDesktopView.setkeyboardViewHight(0);
        }
    }

    private void hideKeyboardBaseView() {
        if (mKeyboardBaseView != null) {
            mKeyboardBaseView.hide();
            mDesktopView.adjustView();
            mDesktopView.setkeyboardViewHight(0);
        }
    }

    /**
     * Picks the lower input area from the control bar's fun and more toggles. Neither down gives
     * the soft keyboard, fun only the base panel, more only the fun panel. With both down, func
     * true gives base and false gives fun. && binds tighter than ||, and mKeyboardCtrlView is
     * expected to exist.
     */
    private void switchKeyboardFunBaseSoft(boolean func) {
        final boolean funDown = mKeyboardCtrlView.isFunDown();
        final boolean moreDown = mKeyboardCtrlView.isMoreDown();
        if (!funDown && !moreDown) {
            showSoftInput(mDesktopView);
            hideKeyboardBaseView();
            hideKeyboardFunView();
        } else if (funDown && moreDown && func || funDown && !moreDown) {
            hideSoftInput();
            showKeyboardBaseView();
            hideKeyboardFunView();
        } else if (funDown && moreDown && !func || moreDown && !funDown) {
            hideSoftInput();
            hideKeyboardBaseView();
            showKeyboardFunView();
        }
    }

    /**
     * Built from its stub once, like the control bar; it and the base panel both report 140 dp to
     * the desktop view.
     */
    private void showKeyboardFunView() {
        if (mKeyboardFunView == null) {
            ViewStub vs = rootView.findViewById(R.id.desktop_keyboard_fun_viewstub);
            View v = vs.inflate();
            mKeyboardFunView = new KeyboardFunView(v);
            mKeyboardFunView.setOnSubViewTouchListener(mEventListener);
        }
        mKeyboardFunView.show();
        mDesktopView.setkeyboardViewHight(UIUtils.dp2px(140, mActivity));
    }

    private void showKeyboardBaseView() {
        if (mKeyboardBaseView == null) {
            ViewStub vs = rootView.findViewById(R.id.desktop_keyboard_base_viewstub);
            View v = vs.inflate();
            mKeyboardBaseView = new KeyboardBaseView(v);
            mKeyboardBaseView.setOnSubViewClickListener(mEventListener);
        }
        mKeyboardBaseView.show();
        mDesktopView.setkeyboardViewHight(UIUtils.dp2px(140, mActivity));
    }

    /**
     * Fills the options popup. The switch-conversation entry appears only with more than one
     * remote user, and the rotation label names the action a click will take. Control mode reveals
     * the show-desktop, restart and shutdown entries, and nothing is hidden again outside control
     * mode.
     */
    private void prepareOption(View v) {
        final boolean isControl = isControl();
        UserItem[] items = mDesktopJni.EnumUsers();
        if (items.length > 1) {
            showSubView(v, R.id.change_remote_conversation);
        } else {
            hideSubView(v, R.id.change_remote_conversation);
        }
        String src = "";
        int orientation = mActivity.getRequestedOrientation();
        // A fixed portrait or landscape request means rotation is locked, so the label offers to
        // enable rotation; any other requested orientation gets the label for disabling it.
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation || ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == orientation) {
            src = "开启屏幕旋转";
        } else {
            src = "关闭屏幕旋转";
        }
        TextView tv = v.findViewById(R.id.remote_option_lockscreen_textview);
        tv.setText(src);

        if (isControl) {
            showSubView(v, R.id.show_remote_desktop);
            showSubView(v, R.id.remote_desktop_showdesk_line);
            showSubView(v, R.id.restart_remote_host);
            showSubView(v, R.id.close_remote_host);
            showSubView(v, R.id.remote_desktop_shutdown_line);
        }
    }

    /**
     * Static helpers that look a child up by id and set VISIBLE or GONE; the id must exist under
     * the given root.
     */
    public static void showSubView(View rootView, int res) {
        View v = rootView.findViewById(res);
        v.setVisibility(View.VISIBLE);
    }

    public static void hideSubView(View rootView, int res) {
        View v = rootView.findViewById(res);
        v.setVisibility(View.GONE);
    }

    public void switchVoice() {
        // Checked means capture is on, so a click stops capture and unchecks; otherwise it starts
        // capture and checks. The label is set to the action the next click will take.
        boolean isChecked = mCb_desktop_menu_voice_checkbox.isChecked();
        //切换声音
        if (isChecked) {
            SoundStopCapture();
            Toast.makeText(mActivity, "声音关闭", Toast.LENGTH_SHORT).show();
            mTv_desktop_menu_voice.setText("声音开启");
            mCb_desktop_menu_voice_checkbox.setChecked(false);
        } else {
            SoundStartCapture();
            Toast.makeText(mActivity, "声音开启", Toast.LENGTH_SHORT).show();
            mTv_desktop_menu_voice.setText("声音关闭");
            mCb_desktop_menu_voice_checkbox.setChecked(true);
        }
    }

    /**
     * Options popup handler; the popup is dismissed after every item, including ids with no case.
     */
    private void handleOption(View v) {
        switch (v.getId()) {
            case R.id.show_remote_desktop:

                mDesktopJni.SendHotKeyMessage("D", "LWIN");


                break;
            case R.id.lock_remote_desktop:
                mDesktopJni.SendWinL();
                break;
            case R.id.close_remote_host:
                mDesktopJni.ShutdownRemote();
                Toast.makeText(this, "关机指令已发送", Toast.LENGTH_SHORT).show();
                break;
            case R.id.restart_remote_host:
                mDesktopJni.RestartRemote();
                Toast.makeText(this, "重启指令已发送", Toast.LENGTH_SHORT).show();
                break;
            case R.id.remote_option_close_mouse:

                Drawable drawable_mouse;
                TextView tv_close_mouse = v.findViewById(R.id.remote_option_close_mouse_textview);
                // Label and icon swap to describe the next action. setCompoundDrawables uses the
                // drawable's bounds as they are, so the bounds are set to its minimum size first.
                if (mouse.isShown()) {
                    mouse.setVisibility(View.INVISIBLE);
                    tv_close_mouse.setText("开启虚拟鼠标");
                    drawable_mouse = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_openmouse);
                } else {
                    mouse.setVisibility(View.VISIBLE);
                    tv_close_mouse.setText("关闭虚拟鼠标");
                    drawable_mouse = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_closemouse);
                }

                drawable_mouse.setBounds(0, 0, drawable_mouse.getMinimumWidth(), drawable_mouse.getMinimumHeight());
                tv_close_mouse.setCompoundDrawables(drawable_mouse, null, null, null);

                break;
            case R.id.remote_option_lockscreen:

                // Same lock test as prepareOption. If locked, it releases to
                // SCREEN_ORIENTATION_USER; if unlocked, it locks to the orientation the
                // configuration reports, landscape or otherwise portrait.
                int orientation = mActivity.getRequestedOrientation();
                boolean lock;
                if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation || ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == orientation) {
                    lock = true;
                } else {
                    lock = false;
                }

                Drawable drawable;
                if (lock) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    Toast.makeText(mActivity, "屏幕锁定已解除", Toast.LENGTH_SHORT).show();
                    drawable = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_lock_nomal_img_small);
                } else {
                    drawable = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_unlock_img_small);
                    orientation = mActivity.getResources().getConfiguration().orientation;
                    if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    Toast.makeText(mActivity, "屏幕已锁定", Toast.LENGTH_SHORT).show();
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                TextView tv = v.findViewById(R.id.remote_option_lockscreen_textview);
                tv.setCompoundDrawables(drawable, null, null, null);
                break;
            case R.id.change_remote_conversation:

                // Shared with the observe-mode user button and created on first use by either. The
                // user list is fetched fresh each time while the previously checked user id is
                // kept.
                if (mConversationPopup == null) {
                    mConversationPopup = new ConversationPopup(mActivity);
                    mConversationPopup.setOnSubViewClickListener(mEventListener);
                }
                UserItem[] data = mDesktopJni.EnumUsers();
                int cur = mConversationPopup.getCurCheckedUserId();
                mConversationPopup.setData(cur, data);
                mConversationPopup.show(mDesktopView);
                break;
            default:
                break;
        }
        mOpPopup.dismiss();
    }

    /**
     * Builds a new focusable popup from the mouse_menu layout, wires every item to one
     * MouseMenuClickEvent and shows it centred over the desktop view. Its dismiss listener makes
     * the mouse visible again, pairing with OnBottomClick, which hid it.
     */
    private void showMouseMenuPopupWindow() {

        View contentView = View.inflate(mActivity, R.layout.mouse_menu, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mouse.isShown()) {
                    mouse.setVisibility(View.VISIBLE);
                }
            }
        });

        MouseMenuClickEvent event = new MouseMenuClickEvent();
        // 复制
        View view = contentView.findViewById(R.id.ll_mouse_menu_copy);
        view.setOnClickListener(event);
        // 粘贴
        view = contentView.findViewById(R.id.ll_mouse_menu_paste);
        view.setOnClickListener(event);
        // 删除
        view = contentView.findViewById(R.id.ll_mouse_menu_delete);
        view.setOnClickListener(event);
        // 剪切
        view = contentView.findViewById(R.id.ll_mouse_menu_cut);
        view.setOnClickListener(event);
        // 全选
        view = contentView.findViewById(R.id.ll_mouse_menu_check_all);
        view.setOnClickListener(event);
        // 撤销
        view = contentView.findViewById(R.id.ll_mouse_menu_revoke);
        view.setOnClickListener(event);
        // 返回桌面
        view = contentView.findViewById(R.id.ll_mouse_menu_return_desktop);
        view.setOnClickListener(event);
        // 切换窗口
        view = contentView.findViewById(R.id.ll_mouse_menu_switch_window);
        view.setOnClickListener(event);
        // 关闭窗口
        view = contentView.findViewById(R.id.ll_mouse_menu_close_window);
        view.setOnClickListener(event);
        // 开始菜单
        view = contentView.findViewById(R.id.ll_mouse_menu_start_menu);
        view.setOnClickListener(event);
        // 运行
        view = contentView.findViewById(R.id.ll_mouse_menu_run);
        view.setOnClickListener(event);
        // 锁定系统
        view = contentView.findViewById(R.id.ll_mouse_menu_lock_system);
        view.setOnClickListener(event);
        // 窗口资源管理器
        view = contentView.findViewById(R.id.ll_mouse_menu_explorer);
        view.setOnClickListener(event);
        // 任务管理器
        view = contentView.findViewById(R.id.ll_mouse_menu_task_manager);
        view.setOnClickListener(event);
        // Ctrl+Alt+Del
        view = contentView.findViewById(R.id.ll_mouse_menu_ctrl_alt_del);
        view.setOnClickListener(event);
        // 保存
        view = contentView.findViewById(R.id.ll_mouse_menu_save);
        view.setOnClickListener(event);
        // 截图
        view = contentView.findViewById(R.id.ll_mouse_menu_screenshots);
        view.setOnClickListener(event);
        // 搜索
        view = contentView.findViewById(R.id.ll_mouse_menu_search);
        view.setOnClickListener(event);

        mPopupWindow.setTouchable(true);

        // 设置PopupWindow的触摸事件拦截
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 返回false，事件交给PopupWindow处理
            }
        });

        mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.transparent));
        mPopupWindow.showAtLocation(mDesktopView, Gravity.CENTER, 0, 0);
    }

    private void handleMotion(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                mMotionPopup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses first for any button; only btn_ok then asks the remote side to switch to the user
     * checked in the popup.
     */
    private void handleConversation(View v) {

        mConversationPopup.dismiss();

        switch (v.getId()) {
            case R.id.btn_ok:
                int userId = mConversationPopup.getCurCheckedUserId();
                mDesktopJni.SwitchUser("", userId);
                break;
            default:
                break;
        }
    }

    /**
     * Remote display size changes resize the desktop rectangle, and 0 is returned.
     */
    @Override
    public int onDisplayChanged(int width, int height, int bpp) {
        mDesktopView.updateDesktopRect(width, height);
        return 0;
    }

    /**
     * Switch results are not inspected, and 0 is returned.
     */
    @Override
    public int onSwitchScreenEvent(int errorcode) {
        return 0;
    }

    @Override
    public void OnScreenResolutionListReceived() {

        if (!isControl()) {
            return;
        }

    }

    /**
     * Shows a long toast and nothing else.
     */
    public void handleScreenSwitch(int screenIndex) {
        Toast.makeText(mActivity, "正在切换屏幕", Toast.LENGTH_LONG).show();
    }

    public void handleSessionSwitch(int sessionIndex) {
        Toast.makeText(mActivity, "正在切换会话", Toast.LENGTH_LONG).show();
    }

    /**
     * Maps the flag onto mMode: true selects MODE_CONTROL, false MODE_OBSERVE.
     */
    private void enableControl(boolean control) {
        if (control) {
            mMode = MODE_CONTROL;
        } else {
            mMode = MODE_OBSERVE;
        }
    }

    public boolean isControl() {
        return MODE_CONTROL == mMode;
    }

    /**
     * In observe mode the keyboard button on the pop bar is removed from layout, so no keyboard
     * can be opened.
     */
    protected void onPrepareView(View rootView) {
        //不允许操作，隐藏键盘按钮
        if (mMode == MODE_OBSERVE) {

            View v = rootView.findViewById(R.id.remote_desktop_toolbar_keyboard);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Back closes the topmost thing first: the motion popup, then the options popup (restoring the
     * pop bar), then the control keyboard. The keyboard's modifiers are released before a
     * simulated pack-up click closes it. Only when none is open does the activity finish normally;
     * the toolbar exit button routes here too.
     */
    @Override
    public void onBackPressed() {
        //处理返回按钮事件
        if (mMotionPopup != null && mMotionPopup.isShowing()) {
            mMotionPopup.dismiss();
        } else if (mOpPopup != null && mOpPopup.isShowing()) {
            mOpPopup.dismiss();
            mMenuToolBar.setVisibility(View.INVISIBLE);
            mMenuPopBar.setVisibility(View.VISIBLE);
        } else if (mKeyboardCtrlView != null && mKeyboardCtrlView.isShow()) {
            clearKeyboardCtrlDown();
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_pack_up);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turns off each latched key on the control bar, including the more toggle, by simulating a
     * click on its button, so no modifier stays held remotely. Requires mKeyboardCtrlView to
     * exist.
     */
    private void clearKeyboardCtrlDown() {
        if (mKeyboardCtrlView.isCtrlDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_ctrl);
        }
        if (mKeyboardCtrlView.isShiftDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_shift);
        }
        if (mKeyboardCtrlView.isAltDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_alt);
        }
        if (mKeyboardCtrlView.isWinDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_win);
        }
        if (mKeyboardCtrlView.isMoreDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_more_one);
        }
    }

    /**
     * Pairs with onPause. The requested orientation is saved and opened to user rotation, the
     * window goes fullscreen and keeps the screen on, and drawing starts. The desktop view takes
     * focus, which the layout listener's getCurrentFocus calls measure through.
     */
    @Override
    public void onResume() {
        super.onResume();
        mScreenOrientation = mActivity.getRequestedOrientation();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mDesktopView.startDraw();

        mDesktopView.requestFocus();


    }

    @Override
    public void onPause() {
        // Undoes onResume: clears both window flags, restores the saved orientation and stops
        // drawing.
        super.onPause();
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mActivity.setRequestedOrientation(mScreenOrientation);

        mDesktopView.stopDraw();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change the screen size differs, so the mouse returns to its
        // resting place: small at the top right 50 dp down, big at the centre.
        if (mouse.isSmall()) {
            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
            mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
        } else {
            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
            mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
        }
    }

    /**
     * Wires the chosen toolbar. Exit, switch screen and voice are wired unconditionally, more only
     * in control mode, and the rotation lock only in observe mode. The voice label is found before
     * onPrepareMenuTool, which sets its text.
     */
    private void initMenuTool(View rootView) {

        mMenuToolBar.findViewById(R.id.desktop_menu_exit_viewgroup).setOnClickListener(mEventListener);
        mMenuToolBar.findViewById(R.id.desktop_menu_switchscreen_viewgroup).setOnClickListener(mEventListener);
        if (mMode == MODE_CONTROL) {
            mMenuToolBar.findViewById(R.id.desktop_menu_more_viewgroup).setOnClickListener(mEventListener);
        }
        if (mMode == MODE_OBSERVE) {
            mMenuToolBar.findViewById(R.id.rl_destop_option_screen_viewgroup).setOnClickListener(mEventListener);
            mTv_desktop_menu_lockscreen = mMenuToolBar.findViewById(R.id.tv_desktop_menu_lockscreen);
        }
        mTv_desktop_menu_voice = mMenuToolBar.findViewById(R.id.tv_desktop_menu_voice);
        onPrepareMenuTool(mMenuToolBar);
        mRl_desktop_menu_voice = mMenuToolBar.findViewById(R.id.desktop_menu_voice_viewgroup);
        mRl_desktop_menu_voice.setOnClickListener(mEventListener);
    }

    private void onPrepareMenuTool(View menu) {
        // Voice needs API level 9 (GINGERBREAD) or later. There the checkbox starts checked and
        // the sound plugin connects at once, so capture state and label begin as on.
        mCb_desktop_menu_voice_checkbox = menu.findViewById(R.id.desktop_menu_voice_checkbox);
        //声音
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mCb_desktop_menu_voice_checkbox.setEnabled(true);
            mCb_desktop_menu_voice_checkbox.setChecked(true);
            ConnectSoundPlugin();
            mTv_desktop_menu_voice.setText("关闭声音");
        } else {
            mCb_desktop_menu_voice_checkbox.setEnabled(false);
        }

        View v = menu.findViewById(R.id.desktop_menu_switchscreen_viewgroup);
        // The switch-screen button shows only when the remote side reports more than one screen.
        int screenCount = mDesktopJni.GetScreenCount();
        if (screenCount > 1) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        // Observe mode gets a user-list button that appears only with more than one user and opens
        // the shared conversation popup.
        if (mMode == MODE_OBSERVE) {
            //用户列表
            v = menu.findViewById(R.id.desktop_option_switchuser);
            UserItem[] items = mDesktopJni.EnumUsers();
            if (items.length > 1) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mConversationPopup == null) {
                        mConversationPopup = new ConversationPopup(mActivity);
                        mConversationPopup.setOnSubViewClickListener(mEventListener);
                    }

                    UserItem[] data = mDesktopJni.EnumUsers();
                    int cur = mConversationPopup.getCurCheckedUserId();
                    mConversationPopup.setData(cur, data);
                    mConversationPopup.show(mDesktopView);
                }
            });
        }
    }

    /**
     * ACTION_MASK strips the pointer index, so only a first finger's ACTION_DOWN qualifies. A down
     * outside the toolbar's hit rectangle hides the toolbar and brings back the pop bar. The event
     * is passed on in every case, so the touch still reaches the desktop.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // && binds tighter than ||: (bar built and hidden and down) or (toolbar shown and down).
        if (mKeyboardCtrlView != null && !mKeyboardCtrlView.isShow() && action == MotionEvent.ACTION_DOWN
                || mMenuToolBar.isShown() && action == MotionEvent.ACTION_DOWN) {
            mMenuToolBar.getHitRect(temp);
            if (!temp.contains((int) ev.getX(), (int) ev.getY())) {
                //隐藏
                mMenuToolBar.setVisibility(View.INVISIBLE);
                mMenuPopBar.setVisibility(View.VISIBLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A tap on the desktop closes the toolbar unless the control keyboard is on screen; here the
     * toolbar becomes GONE rather than INVISIBLE.
     */
    @Override
    public void onSingleTap(MotionEvent event) {

        if (mKeyboardCtrlView == null || (mKeyboardCtrlView != null && !mKeyboardCtrlView.isShow())) {
            mMenuToolBar.setVisibility(View.GONE);
            mMenuPopBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header opens the toolbar, and the keyboard button opens the soft keyboard together with
     * the control bar.
     */
    private void initMenuPop(View rootView) {

        View v;

        v = mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_header);
        v.setOnClickListener(mEventListener);

        v = mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_keyboard);
        v.setOnClickListener(mEventListener);

    }

    /**
     * One object for every toolbar, popup and panel callback. Sub-view callbacks are dispatched by
     * comparing the sender with the stored fields by identity, so a sender not held in one of
     * those fields is ignored.
     */
    private class EventListener implements View.OnClickListener,
            OnPrepareViewDelegate, OnSubViewClickListener,
            OnSubViewTouchListener {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            switch (vId) {

                case R.id.desktop_menu_exit_viewgroup:
                    onBackPressed();
                    break;
                // Observe-mode rotation lock: same test and effect as the options item, but it
                // swaps the button background and the label instead of a compound drawable.
                case R.id.rl_destop_option_screen_viewgroup:
                    int orientation = mActivity.getRequestedOrientation();
                    View ib = mMenuToolBar.findViewById(R.id.desktop_option_screen_lock);
                    boolean lock;
                    if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation || ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == orientation) {
                        lock = true;
                    } else {
                        lock = false;
                    }

                    if (lock) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        Toast.makeText(mActivity, "屏幕锁定已解除", Toast.LENGTH_SHORT).show();
                        ib.setBackgroundResource(R.drawable.selector_ib_desktop_option_screenlock);
                        mTv_desktop_menu_lockscreen.setText("关闭屏幕旋转");
                    } else {
                        ib.setBackgroundResource(R.drawable.selector_ib_desktop_option_screenunlock);
                        orientation = mActivity.getResources().getConfiguration().orientation;
                        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        mTv_desktop_menu_lockscreen.setText("开启屏幕旋转");
                        Toast.makeText(mActivity, "屏幕已锁定", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.remote_desktop_toolbar_header:
                    mMenuToolBar.setVisibility(View.VISIBLE);
                    mMenuPopBar.setVisibility(View.INVISIBLE);
                    break;
                // Opens the soft keyboard and the control bar together and removes the pop bar;
                // pack-up restores it.
                case R.id.remote_desktop_toolbar_keyboard:
                    showSoftInput(mDesktopView);
                    showKeyboardCtrlView();
                    mMenuPopBar.setVisibility(View.GONE);
                    break;
                // The options popup is built once and given this listener for preparing and for
                // clicks, so prepareOption runs through onPrepareView.
                case R.id.desktop_menu_more_viewgroup:
                    if (mOpPopup == null) {
                        mOpPopup = new OperationXmlPopup(mActivity);
                        mOpPopup.setOnPrepareViewDelegate(mEventListener);
                        mOpPopup.setOnSubViewClickListener(mEventListener);
                    }
                    mOpPopup.show(mDesktopView);
                    break;
                case R.id.desktop_menu_switchscreen_viewgroup:
                    switchScreen();
                    break;
                case R.id.desktop_menu_voice_viewgroup:
                    switchVoice();
                    break;

            }
        }

        /**
         * Only the options popup needs preparing.
         */
        @Override
        public void onPrepareView(Object sender, View rootView) {
            if (sender == mOpPopup) {
                prepareOption(rootView);
            }

        }

        @Override
        public void onSubViewClick(Object sender, View v) {
            if (sender == mOpPopup) {
                handleOption(v);
            } else if (sender == mMotionPopup) {
                handleMotion(v);
            } else if (sender == mConversationPopup) {
                handleConversation(v);
            } else if (sender == mKeyboardCtrlView) {
                handleKeyboardCtrl(v);
            } else if (sender == mKeyboardBaseView) {
                handleKeyboardBase(v);
            }
        }

        /**
         * Only the function panel reports touches; any other sender gets false.
         */
        @Override
        public boolean onSubViewTouch(Object sender, View v, MotionEvent event) {
            if (sender == mKeyboardFunView) {
                return handleKeyboardFunKey(v, event);
            }
            return false;
        }

    }


    /**
     * Connects at most once per activity, and is skipped if a plugin object exists or the address
     * or session is null or empty. The listener is registered before ConnectPlugin, and the result
     * is kept in bConnect for CancelSndJni.
     */
    private void ConnectSoundPlugin() {

        if (mSndJni == null && address != null && session != null && !"".equals(address) && !"".equals(session)) {
            mSndJni = new RemoteSoundChatJni();
            mSndListener = new SoundListener();
            mSndJni.addRemoteSoundChatListener(mSndListener);
            PluginParam param = new PluginParam();
            param.setAddress(address);
            param.setSession(session);
            bConnect = mSndJni.ConnectPlugin(param);
            Log.i(TAG, "bConnect: " + bConnect + "address : " + address);
        }
    }

    /**
     * Both capture calls do nothing until ConnectSoundPlugin has created the plugin object, and
     * again after CancelSndJni clears it.
     */
    public void SoundStartCapture() {
        if (mSndJni != null)
            mSndJni.startCapture();
    }

    public void SoundStopCapture() {
        if (mSndJni != null)
            mSndJni.stopCapture();
    }

    /**
     * Keeps the latest status reported by the sound plugin, starting from 4.
     */
    class SoundListener implements IRemoteSoundChatListener {

        private int mStatus = 4;

        @Override
        public void onStatusChanged(int nStatus, int nError) {
            mStatus = nStatus;
        }
    }

    /**
     * Teardown order: desktop listeners are removed before the plugin is cancelled, the options
     * popup is closed, and the sound plugin is released. exitRemote is then set so a later layout
     * pass clears the immersive flags.
     */
    @Override
    public void onDestroy() {
        if (mDesktopJni != null) {
            mDesktopJni.removeRemoteDesktopListener(this);
            mDesktopJni.removeConnectorListener(this);
            mDesktopJni.CancelPlugin();
        }

        if (mOpPopup != null) {
            mOpPopup.dismiss();
        }

        CancelSndJni();
        exitRemote = true;
        super.onDestroy();
    }

    /**
     * Only a plugin that connected is torn down: listener removed, capture stopped, plugin
     * cancelled and the reference cleared, so the capture methods become no-ops.
     */
    public void CancelSndJni() {
        if (mSndJni != null && bConnect) {
            Log.i(TAG, "CancelSndJni");
            mSndJni.removeRemoteSoundChatListener(mSndListener);
            mSndJni.stopCapture();
            mSndJni.CancelPlugin();
            mSndJni = null;
        }
    }

}
