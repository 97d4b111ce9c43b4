/*
 * Drives the signed-in teacher's chat screens against the seeded stub server, while a second
 * member, built with ChatTest's Member helper, posts over the server's HTTP IM API to produce
 * incoming messages. Each test logs in and waits until the conversation list holds both seeded
 * groups. It then reads rows, bubbles and the bottom-bar badge through the inherited list helpers.
 * The checks cover list order and unread counts, history paging, read marking and drafts, sending
 * and its echo on the server, notifications only while the activity is stopped, the 99+ cap, and a
 * send that fails after the server stops.
 */
package com.yc.boardclient.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;

import com.yc.boardclient.R;

import org.junit.Test;

/** Issue 7: the conversation list, reading and sending text, new-message notifications. */
public class ConversationTest extends ChatTest {

    /**
     * Reaches the red dot through fixed child positions: the bottom bar's first tab, then the
     * second child of that tab's first child group. Any change to the tab layout breaks this
     * lookup.
     */
    private boolean badge() {
        ViewGroup tab = (ViewGroup) ((ViewGroup) view(R.id.bottom_bar_layout)).getChildAt(0);
        return ((ViewGroup) tab.getChildAt(0)).getChildAt(1).getVisibility() == View.VISIBLE; // the red dot
    }

    @Test
    public void conversationListOrdersByNewestAndCountsUnread() {
        loginAs(TEACHER);
        waitFor("groups", () -> rows() == 2);
        // With the seeded data, the staff group holds the newest last message, so it heads the
        // list with two unread, while the class group has none.
        assertEquals("教研交流群", text(row(0), R.id.tv_group_name));
        assertEquals("收到，谢谢赵老师。", text(row(0), R.id.tv_last_message));
        assertEquals("2", text(row(0), R.id.tv_unread_num));
        assertEquals("一年级(1)班家校群", text(row(1), R.id.tv_group_name));
        assertEquals("", text(row(1), R.id.tv_unread_num));
        assertTrue(badge());
        assertEquals(View.VISIBLE, conversations().getView().findViewById(R.id.iv_more).getVisibility());

        // A member's post to the class group makes it the newest conversation, so the class group
        // must move to row 0 with one unread.
        new Member().say(CLASS_GROUP, "周五开家长会");
        waitFor("the class group moves up", () -> text(row(0), R.id.tv_group_name).equals("一年级(1)班家校群"));
        assertEquals("周五开家长会", text(row(0), R.id.tv_last_message));
        assertEquals("1", text(row(0), R.id.tv_unread_num));

        // A full reload from the server must keep the live-updated order and the count of one,
        // with the staff group pushed down to row 1.
        conversations().onRefresh();
        waitFor("reloaded", () -> rows() == 2 && text(row(0), R.id.tv_unread_num).equals("1"));
        assertEquals("教研交流群", text(row(1), R.id.tv_group_name));
    }

    @Test
    public void openChatShowsHistoryLoadsOlderMarksReadAndKeepsDraft() {
        Member zhao = new Member();
        // Twenty posts before login, plus the seeded history, fill more than one page. The first
        // page shows exactly twenty rows, with the twentieth post in the bottom row 19.
        for (int i = 1; i <= 20; i++) zhao.say(STAFF_GROUP, "第" + i + "条");
        loginAs(TEACHER);
        waitFor("groups", () -> rows() == 2);
        openChat(STAFF);
        assertEquals("教研交流群", ((android.widget.TextView) view(R.id.tv_top_bar_title)).getText().toString());
        waitFor("a page of history", () -> rows() == 20);
        assertEquals("第20条", bubble(19));

        // Scrolling to the top loads the older page. 2000 ms of looper time let the scroll finish,
        // after which two seeded messages sit above the twenty.
        list().smoothScrollToPosition(0);
        advance(2000);
        waitFor("older messages", () -> rows() == 22);
        assertEquals("本周三教研活动改到302会议室。", bubble(0));

        // The draft typed here must survive leaving the chat. Leaving must also clear the group's
        // unread count and the badge.
        type(R.id.et_input, "草稿内容");
        back();
        waitForTop(com.yc.boardclient.views.base.MainFragment.class);
        waitFor("read", () -> text(row(0), R.id.tv_unread_num).isEmpty());
        assertFalse(badge());
        openChat(STAFF);
        assertEquals("草稿内容", text(R.id.et_input));
    }

    @Test
    public void sendTextReachesServerAndOtherMembers() {
        loginAs(TEACHER);
        waitFor("groups", () -> rows() == 2);
        openChat(CLASS);
        type(R.id.et_input, "明天春游");
        tap(view(R.id.btn_send));
        // The input clears at once. The bubble counts as sent only once its sending spinner is
        // gone.
        assertEquals("", text(R.id.et_input));
        waitFor("sent", () -> bubble(rows() - 1).equals("明天春游") && row(rows() - 1).findViewById(R.id.sending).getVisibility() == View.GONE);

        // A member signed in after the send checks the server side: both the group's newest
        // message and the lastMsg in its group listing carry the text.
        Member zhao = new Member();
        assertEquals("明天春游", zhao.lastElem(CLASS_GROUP).get("text").getAsString());
        for (com.google.gson.JsonElement g : zhao.im("im/groups", null).getAsJsonArray()) {
            if (g.getAsJsonObject().get("groupId").getAsString().equals(CLASS_GROUP)) {
                assertEquals("明天春游", g.getAsJsonObject().getAsJsonObject("lastMsg").getAsJsonArray("elems").get(0).getAsJsonObject().get("text").getAsString());
            }
        }
        // The user's own message also moves the group to the top of the list.
        back();
        waitFor("own message moves the group up", () -> text(row(0), R.id.tv_last_message).equals("明天春游"));
    }

    /**
     * Reads the active notifications from the shadow notification manager, so the test sees what
     * was posted.
     */
    private StatusBarNotification[] notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    @Test
    public void notifiesInBackgroundOnly() {
        loginAs(TEACHER);
        waitFor("groups", () -> rows() == 2);
        Member zhao = new Member();
        // Stopping the activity puts the app in the background, the only state in which an
        // incoming message must raise a notification.
        new Instrumentation().callActivityOnStop(activity);
        zhao.say(CLASS_GROUP, "在吗");
        waitFor("notification", () -> notifications().length > 0);
        assertEquals(1, notifications().length); // one for the message, not a second from an offline push
        StatusBarNotification n = notifications()[0];
        assertEquals("一年级(1)班家校群", n.getNotification().extras.getString("android.title"));
        assertEquals("赵老师: 在吗", n.getNotification().extras.getCharSequence("android.text").toString());

        // Back in the foreground, with earlier notifications cleared, a new message must update
        // the list row and post nothing.
        new Instrumentation().callActivityOnStart(activity);
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        zhao.say(CLASS_GROUP, "还在吗");
        waitFor("delivered", () -> text(row(CLASS), R.id.tv_last_message).equals("还在吗"));
        assertEquals(0, notifications().length);
    }

    @Test
    public void unreadRulesAndFailedSend() throws InterruptedException {
        Member zhao = new Member();
        // A hundred posts push the class group's unread past the cap, so it shows 99+, while the
        // staff group keeps its seeded two.
        for (int i = 0; i < 100; i++) zhao.say(CLASS_GROUP, "消息" + i);
        loginAs(TEACHER);
        waitFor("groups", () -> rows() == 2);
        assertEquals("99+", text(row(0), R.id.tv_unread_num));
        assertEquals("2", text(row(1), R.id.tv_unread_num));

        // a message arriving while its chat is open is read at once
        openChat(STAFF);
        Thread.sleep(1000); // message times are in seconds: this one is newer than the class group's
        zhao.say(STAFF_GROUP, "会议推迟");
        waitFor("shown", () -> bubble(rows() - 1).equals("会议推迟"));
        back();
        // On return, the staff group is listed first because its message is newer, and it has no
        // unread because the message arrived while the chat was open.
        waitFor("list", () -> text(row(0), R.id.tv_group_name).equals("教研交流群"));
        assertEquals("", text(row(0), R.id.tv_unread_num));

        // a send that cannot reach the server shows as failed
        openChat(STAFF);
        // Once the stub server is stopped, the next send fails. The row must end with its error
        // mark shown, the spinner hidden and the text kept in the bubble.
        server().stop();
        type(R.id.et_input, "发不出去");
        tap(view(R.id.btn_send));
        waitFor("failed", () -> row(rows() - 1).findViewById(R.id.sendError).getVisibility() == View.VISIBLE);
        assertEquals("发不出去", bubble(rows() - 1));
        assertEquals(View.GONE, row(rows() - 1).findViewById(R.id.sending).getVisibility());
    }
}
