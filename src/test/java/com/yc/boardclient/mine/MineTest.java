/*
 * Exercises the main screen's tabs and the Mine tab's jobs: avatar, update check, password and
 * mobile changes, the student list and input checks. Each test logs in as TEACHER or PARENT,
 * drives clicks through the MineBase helpers and waits on toasts, top fragments or adapter sizes,
 * because results arrive asynchronously. The password and mobile changes end the session and
 * return to GuideFragment. Those tests then log in again with the new credentials through
 * loginAgain, which proves the server stored them.
 */
package com.yc.boardclient.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.views.chat.ConversationFragment;
import com.yc.boardclient.views.cloud.CloudFragment;
import com.yc.boardclient.views.login.GuideFragment;
import com.yc.boardclient.views.login.ModifyPwdFragment;
import com.yc.boardclient.views.mine.MineFragment;
import com.yc.boardclient.views.mine.ModifyPhoneFragment;
import com.yc.boardclient.views.mine.MyStudentsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Issue 5: the main screen's tabs and the Mine tab's own jobs. */
public class MineTest extends MineBase {

    @Test
    public void tabsShowTheirScreens() {
        loginAs(TEACHER);
        // Indexed by bottom-bar position: 0 conversations, 1 cloud, 2 Mine.
        Class<?>[] screens = {ConversationFragment.class, CloudFragment.class, MineFragment.class};
        // Visiting 1, 2, 0 and then 2 again checks that returning to an earlier tab shows it, and
        // it ends on Mine for the checks below.
        for (int i : new int[]{1, 2, 0, 2}) {
            tab(i);
            assertTrue(screens[i].isInstance(shownTab()));
        }
        View mine = shownTab().getView();
        // texts() gathers visible text, so each label adds its text plus a newline.
        assertEquals("王老师\n阳光实验小学\n", texts(mine.findViewById(R.id.tv_name)) + texts(mine.findViewById(R.id.tv_school_name)));
        // The address book is the teacher's; the student entries are the parents'.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_contacts).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_my_students).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_add_student).getVisibility());
    }

    @Test
    public void changeAvatar() throws Exception {
        loginAs(TEACHER);
        ImageView avatar = openMine().getView().findViewById(R.id.iv_avatar);
        // The wait lasts until the seeded avatar has replaced the placeholder, so the later
        // comparison is against a real image.
        waitFor("seeded avatar", () -> loaded(avatar));
        Drawable seeded = avatar.getDrawable();
        assertClick(avatar);
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The album is the device's part: the picked file goes to the callback the screen gave it.
        File picked = new File(activity.getCacheDir(), "me.png");
        // An 8 by 8 RGB PNG in the cache directory is the picked file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picked);
        AlbumFile file = new AlbumFile();
        file.setPath(picked.getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(file);
        // sResult is the callback the screen handed to the album; calling it with the one-file
        // list delivers the pick as the album would.
        AlbumActivity.sResult.onAction(200, result);
        // A loaded drawable alone is not enough, because the seeded avatar already passes
        // loaded(), so the drawable must also differ from it.
        waitFor("new avatar", () -> loaded(avatar) && avatar.getDrawable() != seeded);
        assertTrue(AppContext.getCurrentUser().avatarUrl.endsWith("/me.png"));
    }

    /** An image from the server, not the placeholder. */
    private static boolean loaded(ImageView v) {
        // Robolectric's shadow bitmap records the resource id a bitmap was decoded from, which
        // tells the im_default_avatar placeholder apart from a downloaded image.
        return v.getDrawable() instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getCreatedFromResId() != R.mipmap.im_default_avatar;
    }

    @Test
    public void updateCheck() {
        loginAs(TEACHER);
        openMine();
        mineClick(R.id.tv_check_update);
        // The wait lasts until the latest dialog is an AlertDialog that is showing.
        waitFor("update dialog", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        String shown = texts(dialog().getWindow().getDecorView());
        // shown is the assertion message, so a failure prints the dialog's whole text.
        assertTrue(shown, shown.contains("发现新版本 1.2.0\n1. 云盘支持视频预览\n2. 修复群聊消息提醒问题\n"));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the button's click handling finish before the package version is changed.
        idle();
        // The version the app reports is the package's: when it is the server's latest, it is up to date.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.2.0";
        // With versionName equal to the latest, the same entry gives a toast instead of the
        // dialog.
        mineClick(R.id.tv_check_update);
        waitForToast("当前已是最新版本");
    }

    @Test
    public void changePassword() {
        loginAs(TEACHER);
        openMine();
        mineClick(R.id.tv_modify_pwd);
        waitForTop(ModifyPwdFragment.class);
        // The teacher's password is 123456, and the new one is typed twice to pass the confirm
        // check.
        type(R.id.et_origin_pwd, "123456");
        type(R.id.et_new_pwd, "654321");
        type(R.id.et_confirm_new_pwd, "654321");
        click(R.id.tv_submit);
        waitForToast("密码修改成功,请重新登录");
        waitForTop(GuideFragment.class);
        loginAgain(R.id.rl_teacher, TEACHER, "654321");
    }

    @Test
    public void changeMobile() {
        loginAs(PARENT);
        openMine();
        mineClick(R.id.tv_modify_phone);
        waitForTop(ModifyPhoneFragment.class);
        type(R.id.et_phone_number, "13900000009");
        // The captcha is read from the server once it has issued one and is typed back as is.
        waitFor("captcha", () -> server().captcha() != null);
        type(R.id.et_captcha, server().captcha());
        click(R.id.tv_get_verify_code);
        waitForToast("短信验证码发送成功");
        // After the SMS is sent, the button stays disabled during the countdown.
        waitFor("countdown", () -> !view(R.id.tv_get_verify_code).isEnabled());
        type(R.id.et_sms_verify_code, server().smsCode("13900000009"));
        click(R.id.tv_submit);
        waitForToast("手机号码修改成功,请重新登录");
        waitForTop(GuideFragment.class);
        // The parent logs in with the new number and the unchanged password 123456.
        loginAgain(R.id.rl_parent, "13900000009", "123456");
    }

    @Test
    public void myStudents() {
        loginAs(PARENT);
        View mine = openMine().getView();
        // For a parent the address-book entry is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_contacts).getVisibility());
        mineClick(R.id.tv_my_students);
        waitForTop(MyStudentsFragment.class);
        waitFor("students", () -> adapter(R.id.rv_students).getData().size() == 1);
        // A row shows name, student number and school.
        assertEquals("李小明\nS2024001\n阳光实验小学\n", texts(row(R.id.rv_students, 0)));
        assertClick(row(R.id.rv_students, 0).findViewById(R.id.iv_delete));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server removes the student only by the student's id.
        waitForToast("删除学生成功");
        // The list is checked after the success toast and must be empty.
        assertTrue(adapter(R.id.rv_students).getData().isEmpty());
    }

    @Test
    public void inputChecksAndRefusals() {
        loginAs(PARENT);
        openMine();
        mineClick(R.id.tv_modify_pwd);
        waitForTop(ModifyPwdFragment.class);
        // Each row holds original, new, confirm and the toast: empty fields are checked in order,
        // then a mismatch, and only then is the wrong original 000000 refused.
        String[][] pwd = {{"", "", "", "请输入原始密码"}, {"1", "", "", "请输入新密码"}, {"1", "2", "", "请输入确认密码"},
                {"1", "2", "3", "两次输入密码不一致"}, {"000000", "2", "2", "原密码错误"}};
        for (String[] c : pwd) {
            type(R.id.et_origin_pwd, c[0]);
            type(R.id.et_new_pwd, c[1]);
            type(R.id.et_confirm_new_pwd, c[2]);
            click(R.id.tv_submit);
            waitForToast(c[3]);
        }
        // Back to Mine before the phone screen is opened.
        activity.onBackPressed();
        idle();
        mineClick(R.id.tv_modify_phone);
        waitForTop(ModifyPhoneFragment.class);
        waitFor("captcha", () -> server().captcha() != null);
        // Rows hold number, captcha and toast; 1390000 is too short, and STUDENT with the right
        // captcha is refused as registered; server().captcha() is read after the wait above.
        String[][] phone = {{"", "", "请输入手机号码"}, {"1390000", "", "手机号码不正确"}, {"13900000009", "", "请输入图形验证码"},
                {"13900000009", "xxxx", "图形验证码错误"}, {STUDENT, server().captcha(), "该手机号码已注册"}};
        for (String[] c : phone) {
            type(R.id.et_phone_number, c[0]);
            type(R.id.et_captcha, c[1]);
            click(R.id.tv_get_verify_code);
            waitForToast(c[2]);
        }
        // With no code typed, submit asks for one; 000000 is then refused as wrong.
        click(R.id.tv_submit);
        waitForToast("请输入验证码");
        type(R.id.et_sms_verify_code, "000000");
        click(R.id.tv_submit);
        waitForToast("验证码错误");
        // Every code request was refused, so no countdown started and the button stays enabled.
        assertTrue(view(R.id.tv_get_verify_code).isEnabled());
    }
}
