/*
 * Drives a teacher from a scanned board code to the remote desktop screen, then works that
 * screen's mouse, keyboards, toolbar menus and exit. Each check reads the names that
 * JavaPlugin.calls has recorded, in order, and compares them with what the gesture should send.
 * openDesktop builds the activity from the intent the control screen started and clears the
 * recorded calls. After that, calls() hands out and empties everything recorded since the previous
 * look, so every test reads the log in slices. tap and the drag gestures give positions in dp and
 * scale them by the density read when the screen opened.
 */
package com.yc.boardclient.board;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.view.RemoteDesktopView;
import com.yc.boardclient.R;
import com.yc.boardclient.views.login.QrScanFragment;
import com.yc.boardclient.views.mine.ControlFragment;
import com.yc.boardclient.views.mine.RemoteDesktopActivity;
import com.yc.boardclient.views.mine.remote.widget.Mouse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 12: watch the board's screen and control it; the SDK stand-in records every call in JavaPlugin.calls. */
public class RemoteDesktopTest extends BoardTest {
    private ActivityController<RemoteDesktopActivity> desktop;
    private RemoteDesktopActivity remote;
    private float dp;

    /** Opens the remote screen that the control screen started on the connection's first frame. */
    private void openDesktop() {
        // getNextStartedActivity removes the intent from the queue, so a later look at started
        // activities (as in the first test) sees only activities started after this one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteDesktopActivity.class.getName(), started.getComponent().getClassName());
        desktop = opened(Robolectric.buildActivity(RemoteDesktopActivity.class, started)).create().start().postCreate(null).resume();
        remote = desktop.get();
        // Sets the desktop view as the activity's focused view before the window is made visible.
        shadowOf(remote).setCurrentFocus(remote.findViewById(R.id.remote_desktop_view));
        desktop.visible();
        idle();
        // Kept for tap and the drag gestures, which give positions in dp and turn them into pixels
        // with this factor.
        dp = remote.getResources().getDisplayMetrics().density;
        // Drops the connect and frame calls made so far, so each test's first calls() returns only
        // what its own gestures sent.
        JavaPlugin.calls.clear();
    }

    /** The teacher scans a board and taps "观看屏幕". */
    private void watch() {
        openControl("D9");
        click(R.id.rlRemote);
        openDesktop();
    }

    /** A view of the top toolbar (control mode). */
    private View bar(int id) {
        return remote.findViewById(R.id.desktop_menu_control).findViewById(id);
    }

    private View popup(int id) {
        // Reads the most recently shown popup, so it is only valid right after the tap that opened
        // the menu being looked at.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap at (x, y) dp of the view. */
    private void tap(View v, float x, float y) {
        // Scaling by density keeps the touched point on the same part of the widget on any screen;
        // for example, 50 dp at density 2 is 100 px.
        touch(v, MotionEvent.ACTION_DOWN, x * dp, y * dp);
        touch(v, MotionEvent.ACTION_UP, x * dp, y * dp);
    }

    /** The calls recorded since the last look. */
    private List<String> calls() {
        // The copy is taken before clearing, so the returned list keeps its entries; each call
        // therefore covers only the time since the previous call or openDesktop.
        List<String> out = new ArrayList<>(JavaPlugin.calls);
        JavaPlugin.calls.clear();
        return out;
    }

    @Test
    public void watchingConnectsWithTheScannedCodeAndShowsTheDesktop() {
        ControlFragment control = openControl("D9");
        click(R.id.rlRemote);
        assertTrue(calls().contains("ConnectPlugin board-addr board-session"));
        // showedToast looks at every toast shown so far, not only the latest, so all six
        // connection steps are checked after the fact.
        for (String s : new String[]{"正在进行p2p连接", "p2p连接成功", "正在登录主机", "已连接", "桌面插件已连接", "正在获取屏幕画面"}) {
            assertTrue(s, ShadowToast.showedToast(s));
        }
        openDesktop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // four more frames
        Intent next = shadowOf(activity).getNextStartedActivity(); // the screen opens on the first frame only
        // The queue may be empty or hold some other screen; the only failure is a second start of
        // the remote desktop.
        assertTrue(next == null || !next.getComponent().getClassName().equals(RemoteDesktopActivity.class.getName()));
        assertFalse(ShadowToast.showedToast("onNewFrame")); // frames come on, with no toast each
        RemoteDesktopView view = remote.findViewById(R.id.remote_desktop_view);
        assertTrue(view.mDesktopRect.width() > 0);
        // With a tolerance of 720, |1280·h − 720·w| ≤ 720 means h is within about half a pixel of
        // 9/16 of w; for w = 1000, h may be 562 (diff 640) or 563 (diff 560).
        assertEquals(1280 * view.mDesktopRect.height(), 720 * view.mDesktopRect.width(), 720);

        // Once connected the code is spent: watching again offers a new scan, whose code goes to the connection.
        click(R.id.rlRemote);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("观看屏幕需要您重新扫描二维码,是否开始扫码连接?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button leads back to the scanner instead of reusing the spent code.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        waitForTop(QrScanFragment.class);
        scan("{\"a\":\"addr-2\",\"s\":\"session-2\",\"d\":\"D9\"}");
        waitForTop(ControlFragment.class);
        // Scanning brings back the same ControlFragment instance rather than a new one.
        assertTrue(top() == control);
        // The first call after the rescan connects with the new address and session, not with the
        // first code's values.
        assertEquals("ConnectPlugin addr-2 session-2", calls().get(0));
        openDesktop();
    }

    @Test
    public void mouseMovesClicksScrollsAndShrinks() {
        watch();
        Mouse mouse = remote.findViewById(R.id.remote_desktop_mouse);
        // At 30 dp down, x = 50 and x = 100 dp land on the two buttons, and each tap yields a down
        // and an up.
        tap(mouse, 50, 30); // left button
        tap(mouse, 100, 30); // right button
        List<String> clicks = calls();
        // "SendMouseLBDown" is 15 characters, so the rest is the shared coordinate suffix; all
        // four calls share it because the mouse has not moved yet.
        String at = clicks.get(0).substring(15); // " x y true": the mouse's point on the desktop
        assertEquals(asList("SendMouseLBDown" + at, "SendMouseLBUp" + at, "SendMouseRBDown" + at, "SendMouseRBUp" + at), clicks);

        float x = mouse.getTranslationX(), y = mouse.getTranslationY();
        touch(mouse, MotionEvent.ACTION_DOWN, 78 * dp, 90 * dp); // dragged by its body
        // The move offsets are raw pixels (+40, +30), so the translation must grow by exactly
        // those amounts whatever the density.
        touch(mouse, MotionEvent.ACTION_MOVE, 78 * dp + 40, 90 * dp + 30);
        touch(mouse, MotionEvent.ACTION_UP, 78 * dp + 40, 90 * dp + 30);
        assertEquals(x + 40, mouse.getTranslationX(), 0.1);
        assertEquals(y + 30, mouse.getTranslationY(), 0.1);
        List<String> moved = calls();
        // A drag of the body sends a single move with the left button up, not one call per touch
        // event.
        assertTrue(moved.size() == 1 && moved.get(0).startsWith("SendMouseMove LBUTTON "));

        View ring = remote.findViewById(R.id.remote_desktop_circle);
        // A press 30 dp down starts on the wheel; the drag 40 px down and back up is expected to
        // send one scroll each way.
        touch(mouse, MotionEvent.ACTION_DOWN, 78 * dp, 30 * dp); // the wheel: down, then up
        touch(mouse, MotionEvent.ACTION_MOVE, 78 * dp, 30 * dp + 40);
        touch(mouse, MotionEvent.ACTION_MOVE, 78 * dp, 30 * dp);
        assertEquals(View.VISIBLE, ring.getVisibility());
        touch(mouse, MotionEvent.ACTION_UP, 78 * dp, 30 * dp);
        assertEquals(View.INVISIBLE, ring.getVisibility());
        List<String> wheel = calls();
        // Only wheel calls are compared, because the wheel drag may also send other calls.
        wheel.removeIf(c -> !c.startsWith("SendMouseWheel"));
        // The two expected calls are +100 for the drag down and −100 for the drag back up.
        assertTrue(wheel.size() == 2 && wheel.get(0).endsWith(" 100 true") && wheel.get(1).endsWith(" -100 true"));

        // Two taps at the same spot in quick succession count as a double tap.
        tap(mouse, 78, 90); // a double tap on the body makes it small
        tap(mouse, 78, 90);
        assertTrue(mouse.isSmall());
        touch(mouse, MotionEvent.ACTION_DOWN, 78 * dp, 78 * dp); // dragged, it docks at a side
        touch(mouse, MotionEvent.ACTION_MOVE, 78 * dp - 60, 78 * dp);
        touch(mouse, MotionEvent.ACTION_UP, 78 * dp - 60, 78 * dp);
        // Lets the docking move run its course on the main looper before the shrunken mouse is
        // tapped at its new place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap(mouse, 78, 78); // tapped, it is big again
        assertFalse(mouse.isSmall());
    }

    @Test
    public void keyboardsSendKeysAndHotkeys() {
        watch();
        View decor = remote.getWindow().getDecorView();
        // Opens the on-screen key rows that hold Ctrl, the function toggle and the letter keys.
        assertTrue(remote.findViewById(R.id.remote_desktop_toolbar_keyboard).performClick());
        View ctrl = remote.findViewById(R.id.btn_id_ctrl);
        // Ctrl is a toggle: a click sends its key down and leaves it selected until the next
        // ordinary key.
        assertTrue(ctrl.performClick()); // held down
        assertTrue(remote.findViewById(R.id.btn_id_fun).performClick()); // the letter keyboard
        assertTrue(decor.findViewWithTag("c").performClick()); // Ctrl+C, then Ctrl is let go
        // The function toggle itself sends FN; after "c" goes down and up, the held Ctrl is
        // released last.
        assertEquals(asList("SendKeyDown LCONTROL 0", "SendKeyDown FN 0", "SendKeyDown c 0", "SendKeyUp c 0",
                "SendKeyUp LCONTROL 0"), calls());
        assertFalse(ctrl.isSelected());

        assertTrue(remote.findViewById(R.id.btn_id_more_one).performClick()); // the function keys
        View f5 = decor.findViewWithTag("F5");
        assertTrue(f5.isShown());
        // F5 is checked with raw touch events, so the key must send its down on press and its up
        // on release.
        touch(f5, MotionEvent.ACTION_DOWN, 1, 1);
        touch(f5, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(asList("SendKeyDown F5 0", "SendKeyUp F5 0"), calls());

        RemoteDesktopView view = remote.findViewById(R.id.remote_desktop_view); // the system keyboard
        // This is the input connection the system keyboard would use to commit text.
        InputConnection input = view.onCreateInputConnection(new EditorInfo());
        input.commitText("a", 1);
        input.commitText("Hi there", 1);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // One committed character becomes a key press; a longer text is sent whole with its length
        // (8 for "Hi there"); Enter maps to RETURN.
        assertEquals(asList("SendKeyDown a 0", "SendKeyUp a 0", "SendStringMessage Hi there 8",
                "SendKeyDown RETURN 0", "SendKeyUp RETURN 0"), calls());

        Mouse mouse = remote.findViewById(R.id.remote_desktop_mouse);
        for (int item : new int[]{R.id.ll_mouse_menu_copy, R.id.ll_mouse_menu_ctrl_alt_del}) {
            // The strip 130 dp down opens the mouse's popup menu; the mouse hides while the menu
            // is open and reappears once an item is chosen.
            tap(mouse, 78, 130); // the mouse's menu strip
            assertEquals(View.INVISIBLE, mouse.getVisibility());
            assertTrue(popup(item).performClick());
            assertEquals(View.VISIBLE, mouse.getVisibility());
        }
        // Copy is one hotkey message; Ctrl+Alt+Del presses three keys and releases them in reverse
        // order.
        assertEquals("[SendHotKeyMessage c LCONTROL, SendKeyDown LCONTROL 0, SendKeyDown LALT 0, SendKeyDown DELETE 0,"
                + " SendKeyUp DELETE 0, SendKeyUp LALT 0, SendKeyUp LCONTROL 0]", calls().toString());
    }

    @Test
    public void sessionOptionsReachTheHost() {
        watch();
        // Tapping the header shows the top control toolbar that bar() reads from.
        assertTrue(remote.findViewById(R.id.remote_desktop_toolbar_header).performClick());
        assertTrue(bar(R.id.desktop_menu_switchscreen_viewgroup).performClick());
        // Two taps switch to screen 1 and then back to screen 0.
        assertTrue(bar(R.id.desktop_menu_switchscreen_viewgroup).performClick());
        for (int item : new int[]{R.id.show_remote_desktop, R.id.lock_remote_desktop, R.id.restart_remote_host, R.id.close_remote_host}) {
            // The more menu is reopened before each item, because choosing an item closes it.
            assertTrue(bar(R.id.desktop_menu_more_viewgroup).performClick());
            assertTrue(popup(item).isShown());
            assertTrue(popup(item).performClick());
        }
        // Showing the desktop is sent as Win+D and locking as a Win+L call, each followed by the
        // restart and shutdown calls.
        assertEquals(asList("SwitchScreen 1", "SwitchScreen 0", "SendHotKeyMessage D LWIN", "SendWinL",
                "RestartRemote", "ShutdownRemote"), calls());
        for (String s : new String[]{"屏幕切换", "重启指令已发送", "关机指令已发送"}) {
            assertTrue(s, ShadowToast.showedToast(s));
        }

        Mouse mouse = remote.findViewById(R.id.remote_desktop_mouse);
        assertTrue(bar(R.id.desktop_menu_more_viewgroup).performClick());
        assertTrue(popup(R.id.remote_option_lockscreen).performClick()); // lock rotation
        // Locking rotation pins the activity to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, remote.getRequestedOrientation());
        assertTrue(bar(R.id.desktop_menu_more_viewgroup).performClick());
        assertTrue(popup(R.id.remote_option_close_mouse).performClick()); // hide the mouse
        assertEquals(View.INVISIBLE, mouse.getVisibility());
        assertEquals("开启虚拟鼠标", ((TextView) popup(R.id.remote_option_close_mouse_textview)).getText().toString());

        assertTrue(bar(R.id.desktop_menu_more_viewgroup).performClick());
        assertTrue(popup(R.id.change_remote_conversation).performClick()); // switch user
        RadioGroup users = (RadioGroup) popup(R.id.remote_user_group);
        // The second radio button is "Teacher", and confirming it is expected to send user number
        // 2.
        users.getChildAt(1).performClick();
        assertEquals("Teacher", ((TextView) users.findViewById(users.getCheckedRadioButtonId())).getText().toString());
        assertTrue(popup(R.id.btn_ok).performClick());
        assertEquals(asList("SwitchUser 2"), calls());

        TextView voice = (TextView) bar(R.id.tv_desktop_menu_voice); // sound, joined on entry with the same code
        // Sound starts with the screen, so the label first offers to turn it off; each tap then
        // stops or starts capture in turn.
        assertEquals("关闭声音", voice.getText().toString());
        assertTrue(bar(R.id.desktop_menu_voice_viewgroup).performClick());
        assertEquals("声音开启", voice.getText().toString());
        assertTrue(bar(R.id.desktop_menu_voice_viewgroup).performClick());
        assertEquals("声音关闭", voice.getText().toString());
        assertEquals(asList("Sound.stopCapture", "Sound.startCapture"), calls());
    }

    @Test
    public void leavingCancelsThePlugin() {
        watch();
        assertTrue(remote.findViewById(R.id.remote_desktop_toolbar_header).performClick());
        assertTrue(bar(R.id.desktop_menu_exit_viewgroup).performClick());
        assertTrue(remote.isFinishing());
        // Driving the activity to destroy makes its teardown run; the expected order is desktop
        // cancel, then stopping and cancelling sound.
        desktop.pause().stop().destroy();
        assertEquals(asList("CancelPlugin", "Sound.stopCapture", "Sound.CancelPlugin"), calls());
        long frames = RemoteDesktopJni.getInstance().getTotalFrame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // An unchanged frame count over two more seconds shows that frames stop arriving once the
        // screen has gone.
        assertEquals(frames, RemoteDesktopJni.getInstance().getTotalFrame());
        assertTrue(ShadowToast.showedToast("已断开连接"));
    }
}
