/*
 * Turns incoming IM messages into system notifications while no activity is started. MessageEvent
 * delivers each message to update as an Observer. update drops non-message payloads, messages sent
 * by this user, messages MessageFactory cannot convert, and messages from groups whose receive
 * option is not ReceiveAndNotify. Anything left is posted with the group id as its tag, so a later
 * message from the same group replaces the earlier notification. Tapping the notification opens
 * MainActivity.
 */
package com.yc.boardclient.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.model.msg.Message;
import com.yc.boardclient.model.msg.MessageFactory;
import com.yc.boardclient.views.base.MainActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * 新消息通知: once obtained it follows MessageEvent, and while the app is in the background each
 * new message from others in a group set to receive and notify shows a notification (one per
 * group, the newest message).
 */
public class PushUtil implements Observer {

    private static final String CHANNEL_ID = "chat";
    private static PushUtil instance;

    private PushUtil() {
    }

    /** Follows MessageEvent again each time (IM drops its observers when the app sets it up anew). */
    public static synchronized PushUtil getInstance() {
        if (instance == null) instance = new PushUtil();
        MessageEvent.getInstance().addObserver(instance);
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Foreground.isForeground is false until Foreground.init has run, so notifications also
        // show in that window.
        if (!(data instanceof TIMMessage) || Foreground.isForeground()) return;
        TIMMessage msg = (TIMMessage) data;
        Message message = MessageFactory.getMessage(msg);
        // A null from MessageFactory leaves no summary to show, so such messages are skipped as
        // well.
        if (msg.isSelf() || message == null) return;
        String groupId = msg.getConversation().getPeer();
        TIMGroupCacheInfo group = TIMGroupAssistant.getInstance().getGroupCacheInfo(groupId);
        // A group missing from the cache still notifies and is titled by its id instead of its
        // name.
        if (group != null && group.getSelfInfo().getRecvMsgOption() != TIMGroupReceiveMessageOpt.ReceiveAndNotify) return;

        Context context = AppContext.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; creating a channel with an id that
        // already exists does not add a second one, so doing it per message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.chat_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 makes every notification share one PendingIntent, which
        // FLAG_UPDATE_CURRENT refreshes each time.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // notify with the same tag and id 0 replaces the group's earlier notification;
        // setAutoCancel removes it once tapped.
        manager.notify(groupId, 0, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(group == null ? groupId : group.getGroupInfo().getGroupName())
                .setContentText(msg.getSenderProfile().getNickName() + ": " + message.getSummary())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
