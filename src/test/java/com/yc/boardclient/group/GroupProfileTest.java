/*
 * Covers the group profile screen opened from a chat, against the seeded stub server and the IM
 * SDK, signed in as the teacher or the parent. openProfile logs in, opens the group's conversation
 * row, then the chat's settings icon. It then waits until the fragment's private groupDetailInfo
 * is loaded; detail() reads that field by reflection. Results are checked on screen and again
 * through the IM SDK via im(), which turns a value callback into a polled wait. Tests cover the
 * shown details and members, the receive option, leaving and dismissing, avatar, name and notice
 * changes, a plain member's refusals, and failures after the server stops.
 */
package com.yc.boardclient.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.ui.ListPickerDialog;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;
import com.yc.boardclient.AppTest;
import com.yc.boardclient.R;
import com.yc.boardclient.model.conv.Conversation;
import com.yc.boardclient.model.im.GroupMember;
import com.yc.boardclient.views.base.MainFragment;
import com.yc.boardclient.views.chat.ChatInputFragment;
import com.yc.boardclient.views.chat.GroupProfileFragment;
import com.yc.boardclient.views.chat.MemberListFragment;
import com.yc.boardclient.views.chat.ModifyGroupInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The group profile: details, members, receive option, leave or dismiss, avatar, name and notice. */
public class GroupProfileTest extends AppTest {
    /**
     * In the seeded class group, the teacher is the owner and the parent is a plain member.
     */
    private static final String CLASS_GROUP = "@TGS#1001";

    @Test
    public void profileShowsTheGroup() {
        openProfile(TEACHER, CLASS_GROUP);
        assertEquals("一年级(1)班家校群", text(R.id.tv_group_name));
        assertEquals("一年级(1)班老师与家长交流群", text(R.id.tv_school_name));
        assertEquals("请家长每天查看作业通知", text(R.id.tv_group_notify));
        assertEquals("4人", text(R.id.tv_group_member));
        assertEquals("接收并提醒", text(R.id.tv_message_opt));
        // The avatar is checked on the loaded details, where it must be a URL on the stub server.
        assertTrue(detail().getFaceUrl().startsWith(server().baseUrl()));
    }

    @Test
    public void membersListOwnerAndAdminsFirst() {
        openProfile(TEACHER, CLASS_GROUP);
        click(R.id.rl_member);
        waitForTop(MemberListFragment.class);
        assertEquals("成员列表(4)", text(R.id.tv_top_bar_title));
        RecyclerView list = view(R.id.rv_members);
        // The adapter's data list is live, so the wait sees rows as they load: four members plus
        // two section headers.
        List<GroupMember> rows = ((BaseQuickAdapter<GroupMember, ?>) list.getAdapter()).getData();
        waitFor("members", () -> rows.size() == 6);
        List<String> names = new ArrayList<>();
        for (GroupMember m : rows) {
            names.add(m.name);
            // Headers have item type 0 and need no avatar; every member row must have an avatar on
            // the stub server.
            assertTrue(m.getItemType() == 0 || m.avatar.startsWith(server().baseUrl()));
        }
        // The owner-and-admin header with its count comes first, followed by its two members, then
        // the other-members header and its two members.
        assertEquals(Arrays.asList("群主、管理员(2)", "1", "4", "其他成员(2)", "小明妈妈", "3"), names);
    }

    @Test
    public void receiveOptionIsSavedAndShown() {
        openProfile(PARENT, CLASS_GROUP);
        // The chosen option must appear as the label and must also be stored: the SDK's self info
        // for the group must read NotReceive.
        pickReceiveOption("不接收");
        waitFor("label", () -> text(R.id.tv_message_opt).equals("不接收"));
        TIMGroupSelfInfo self = im(cb -> TIMGroupManagerExt.getInstance().getSelfInfo(CLASS_GROUP, cb));
        assertEquals(TIMGroupReceiveMessageOpt.NotReceive, self.getRecvMsgOption());
    }

    @Test
    public void memberLeavesTheGroup() {
        openProfile(PARENT, CLASS_GROUP);
        // Quit asks for confirmation, and the positive button makes the member leave with a
        // success toast.
        click(R.id.tv_quit);
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitForToast("退出群组成功");
        assertGroupGone();
    }

    @Test
    public void ownerDismissesAfterConfirming() {
        openProfile(TEACHER, CLASS_GROUP);
        click(R.id.tv_quit);
        // The negative button cancels, leaving the profile on top with nothing dismissed; the
        // second try confirms.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(top() instanceof GroupProfileFragment);
        click(R.id.tv_quit);
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitForToast("解散群组成功");
        assertGroupGone();
    }

    @Test
    public void ownerChangesTheAvatar() throws Exception {
        openProfile(TEACHER, CLASS_GROUP);
        String oldFace = detail().getFaceUrl();
        click(R.id.iv_avatar);
        // Writes an 8x8 PNG to the cache dir and passes it to the album picker's static result
        // callback with action code 2 and a one-file list.
        File png = new File(activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AlbumFile picked = new AlbumFile();
        picked.setPath(png.getPath());
        AlbumActivity.sResult.onAction(2, new ArrayList<>(Arrays.asList(picked)));
        // Waits for the server to hold the uploaded face, whose URL ends with the file's name, and
        // then for the open profile to reload to that same URL.
        waitFor("new face on the server", () -> serverFace().endsWith("/face.png"));
        // the open profile reloads and shows it
        waitFor("open profile shows the new face", () -> detail().getFaceUrl().equals(serverFace()));
        // The new face must differ from the old one, and the profile must still be on top.
        assertTrue(!oldFace.equals(serverFace()) && top() instanceof GroupProfileFragment);
    }

    @Test
    public void managerChangesNameAndNotice() {
        // The teacher edits the name and notice of the second seeded group.
        openProfile(TEACHER, "@TGS#1002");
        click(R.id.tv_group_name);
        waitForTop(ModifyGroupInfoFragment.class);
        assertEquals("修改群名称", text(R.id.tv_top_bar_title));
        type(R.id.etContent, "教研群");
        // tv_more saves the edit and returns to the profile, which must then show the new value.
        click(R.id.tv_more);
        waitForTop(GroupProfileFragment.class);
        waitFor("new name", () -> text(R.id.tv_group_name).equals("教研群"));
        click(R.id.tv_group_notify);
        waitForTop(ModifyGroupInfoFragment.class);
        assertEquals("修改群公告", text(R.id.tv_top_bar_title));
        type(R.id.etContent, "周五停课");
        click(R.id.tv_more);
        waitForTop(GroupProfileFragment.class);
        waitFor("new notice", () -> text(R.id.tv_group_notify).equals("周五停课"));
        // The server's details must hold both new values, joined as name/notice.
        TIMGroupDetailInfo fresh = this.<List<TIMGroupDetailInfo>>im(cb -> TIMGroupManagerExt.getInstance()
                .getGroupDetailInfo(Arrays.asList("@TGS#1002"), cb)).get(0);
        assertEquals("教研群/周五停课", fresh.getGroupName() + "/" + fresh.getGroupNotification());
    }

    /** A plain member can change nothing of the group, and a failed quit shows its message. */
    @Test
    public void plainMemberCannotChangeTheGroup() {
        openProfile(PARENT, CLASS_GROUP);
        // Clearing the album callback lets the test see that tapping the avatar opened no picker.
        AlbumActivity.sResult = null;
        // The non-short-circuit | makes all three clicks happen, and each must report that no
        // click was handled.
        assertFalse(view(R.id.tv_group_name).performClick() | view(R.id.tv_group_notify).performClick()
                | view(R.id.iv_avatar).performClick());
        idle();
        assertTrue(top() instanceof GroupProfileFragment);
        assertNull(AlbumActivity.sResult);
        // With the server stopped, a confirmed quit must fail with its toast and leave the profile
        // in place.
        server().stop();
        click(R.id.tv_quit);
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitForToast("退群失败");
        assertTrue(top() instanceof GroupProfileFragment);
    }

    /** Refusals and failures show their message and change nothing. */
    @Test
    public void failuresShowTheirMessage() {
        openProfile(TEACHER, CLASS_GROUP);
        click(R.id.tv_group_name);
        waitForTop(ModifyGroupInfoFragment.class);
        // A blank name is refused locally with a toast while the edit screen stays on top. Backing
        // out must leave the name unchanged.
        type(R.id.etContent, " ");
        click(R.id.tv_more);
        waitForToast("群名称不能为空");
        assertTrue(top() instanceof ModifyGroupInfoFragment);
        activity.onBackPressed();
        waitForTop(GroupProfileFragment.class);
        assertEquals("一年级(1)班家校群", text(R.id.tv_group_name));
        // With the server down, changing the receive option shows a failure toast and keeps the
        // old label.
        server().stop();
        pickReceiveOption("接收不提醒");
        waitForToast("修改失败");
        assertEquals("接收并提醒", text(R.id.tv_message_opt));
        click(R.id.tv_quit);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The owner's confirmed quit also fails. Its toast text is not fixed here; it only has to
        // differ from the previous toast.
        waitFor("dismiss failure", () -> toast() != null && !toast().equals("修改失败"));
        assertTrue(top() instanceof GroupProfileFragment);
    }

    /** Logs in, opens the group's chat from its conversation row and the profile from the chat's settings icon. */
    private void openProfile(String mobile, String groupId) {
        loginAs(mobile);
        // Waits for the group's row to appear, then scrolls it into view and clicks it through its
        // view holder.
        RecyclerView list = view(R.id.rv_view);
        waitFor("conversation row", () -> rowOf(list, groupId) >= 0);
        int position = rowOf(list, groupId);
        list.scrollToPosition(position);
        idle();
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
        waitForTop(ChatInputFragment.class);
        click(R.id.iv_more);
        waitForTop(GroupProfileFragment.class);
        waitFor("group details", () -> detail() != null);
    }

    /**
     * Matches rows by the conversation's identify value against the group id, and returns -1 when
     * none matches.
     */
    private static int rowOf(RecyclerView list, String groupId) {
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (((Conversation) rows.get(i)).getIdentify().equals(groupId)) {
                return i;
            }
        }
        return -1;
    }

    /** The details the profile on top loaded. */
    private TIMGroupDetailInfo detail() {
        try {
            // Reads the private field that the profile fills when it loads. It stays null until
            // then, and openProfile waits on that.
            Field f = GroupProfileFragment.class.getDeclaredField("groupDetailInfo");
            f.setAccessible(true);
            return (TIMGroupDetailInfo) f.get(top());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String serverFace() {
        // Asks the server, through the IM SDK, for the class group's details and returns the face
        // URL.
        return this.<List<TIMGroupDetailInfo>>im(cb -> TIMGroupManagerExt.getInstance()
                .getGroupDetailInfo(Arrays.asList(CLASS_GROUP), cb)).get(0).getFaceUrl();
    }

    private void pickReceiveOption(String label) {
        click(R.id.rl_message_opt);
        // The picker is a dialog fragment tagged ListPickerDialog among the profile's child
        // fragments. The item whose text equals label is clicked with a null view.
        ListPickerDialog picker = (ListPickerDialog) top().getChildFragmentManager().findFragmentByTag("ListPickerDialog");
        ListView items = ((AlertDialog) picker.getDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private void confirm(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Leaving and dismissing both use this same confirmation text.
        assertEquals("您确定要退出该群组吗?", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(dialog.getButton(button).performClick());
        idle();
    }

    /** The group left the cache, the conversation list (back on the main screen) and, on the server, the user's groups. */
    private void assertGroupGone() {
        // After the group is gone the app returns to the chat first, and back from there reaches
        // the main screen.
        waitForTop(ChatInputFragment.class);
        activity.onBackPressed();
        waitForTop(MainFragment.class);
        assertEquals(-1, rowOf(view(R.id.rv_view), CLASS_GROUP));
        // The user's groups on the server must not include the class group. The list must also be
        // non-empty, so the loop has checked at least one entry.
        List<TIMGroupCacheInfo> groups = im(cb -> TIMGroupManagerExt.getInstance().getGroupList(cb));
        for (TIMGroupCacheInfo g : groups) {
            assertFalse(g.getGroupInfo().getGroupId().equals(CLASS_GROUP));
        }
        assertFalse(groups.isEmpty());
    }

    /** Runs an IM call that asks the server and waits for its answer. */
    private <T> T im(Consumer<TIMValueCallBack<T>> call) {
        // The callback fills this reference and the wait polls it, so a null success value ends in
        // a timeout.
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(new TIMValueCallBack<T>() {
            @Override
            public void onError(int code, String desc) {
                // An IM error fails the test straight from inside the callback.
                throw new AssertionError(code + " " + desc);
            }

            @Override
            public void onSuccess(T value) {
                result.set(value);
            }
        });
        waitFor("IM answer", () -> result.get() != null);
        assertNotNull(result.get());
        return result.get();
    }
}
