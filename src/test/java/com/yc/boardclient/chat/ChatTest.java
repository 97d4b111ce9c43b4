package com.yc.boardclient.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yc.boardclient.AppTest;
import com.yc.boardclient.R;
import com.yc.boardclient.views.chat.ChatInputFragment;
import com.yc.boardclient.views.chat.ConversationFragment;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Helpers of the chat tests: another member on the IM HTTP API, the list rows, and the chat screen. */
abstract class ChatTest extends AppTest {
    static final String CLASS_GROUP = "@TGS#1001", STAFF_GROUP = "@TGS#1002", CLASS = "一年级(1)班家校群", STAFF = "教研交流群";
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Another member of both seeded groups (赵老师), signed in to the stub server's IM API over HTTP. */
    class Member {
        private final String session;

        Member() {
            JsonObject user = call(new Request.Builder().url(server().baseUrl() + "token").post(RequestBody.create(MediaType.parse("text/plain"),
                    "grant_type=password&username=13800000004&password=123456&client_id=app")), null).getAsJsonObject().getAsJsonObject("body");
            session = im("im/login", "{\"identifier\":\"4\",\"userSig\":\"" + user.get("userSig").getAsString() + "\"}")
                    .getAsJsonObject().get("session").getAsString();
        }

        JsonElement im(String path, String json) {
            Request.Builder b = new Request.Builder().url(server().baseUrl() + path);
            if (json != null) b.post(RequestBody.create(MediaType.parse("application/json"), json));
            return call(b, session).getAsJsonObject().get("data");
        }

        void send(String groupId, String elem) {
            im("im/send", "{\"groupId\":\"" + groupId + "\",\"elems\":[" + elem + "]}");
        }

        void say(String groupId, String text) {
            send(groupId, "{\"type\":\"Text\",\"text\":\"" + text + "\"}");
        }

        /** Uploads a file as the IM client does; returns its URL. */
        String upload(String name, byte[] data) {
            return call(new Request.Builder().url(server().baseUrl() + "im/upload").header("X-File-Name", name)
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), data)), session)
                    .getAsJsonObject().getAsJsonObject("data").get("url").getAsString();
        }

        /** The group's messages, newest first. */
        JsonArray messages(String groupId) {
            return im("im/messages?groupId=" + groupId.replace("#", "%23"), null).getAsJsonArray();
        }

        /** The newest message's first element. */
        JsonObject lastElem(String groupId) {
            return messages(groupId).get(0).getAsJsonObject().getAsJsonArray("elems").get(0).getAsJsonObject();
        }
    }

    private static JsonElement call(Request.Builder b, String session) {
        if (session != null) b.header("X-Im-Session", session);
        try (okhttp3.Response r = HTTP.newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for ms of clock time (frames, timers). */
    void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps are dropped within 300 ms of the previous one (DateUtil.isFastClick). */
    void tap(View v) {
        try {
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(v.performClick());
        advance(50);
    }

    ConversationFragment conversations() {
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            if (f instanceof ConversationFragment) return (ConversationFragment) f;
        }
        throw new AssertionError("no conversation list");
    }

    /** The list of the top screen: the conversation list, or the chat's messages. */
    RecyclerView list() {
        RecyclerView rv = top() instanceof ChatInputFragment ? view(R.id.rv_chat) : conversations().getView().findViewById(R.id.rv_view);
        advance(20);
        return rv;
    }

    View row(int position) {
        RecyclerView rv = list();
        rv.scrollToPosition(position);
        advance(20);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(View row, int id) {
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    int rows() {
        return list().getAdapter().getItemCount();
    }

    /** Text shown in the bubble of a chat row ("" for none). */
    String bubble(int position) {
        View row = row(position);
        View panel = row.findViewById(R.id.rightPanel).getVisibility() == View.VISIBLE ? row.findViewById(R.id.rightMessage) : row.findViewById(R.id.leftMessage);
        View first = ((android.view.ViewGroup) panel).getChildAt(0);
        return first instanceof TextView ? ((TextView) first).getText().toString() : "";
    }

    /** The conversation list row of the named group. */
    View row(String name) {
        int position = 0;
        while (!text(row(position), R.id.tv_group_name).equals(name)) position++;
        return row(position);
    }

    /** Opens the named conversation and waits for its history. */
    ChatInputFragment openChat(String name) {
        row(name).performClick();
        waitForTop(ChatInputFragment.class);
        waitFor("history", () -> rows() > 0);
        return (ChatInputFragment) top();
    }

    void back() {
        activity.onBackPressed();
        advance(50);
    }
}
