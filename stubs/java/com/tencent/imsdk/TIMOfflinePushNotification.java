// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

/** A new message offered for a notification. */
public class TIMOfflinePushNotification {
    private final String groupId;
    private final String title;
    private final String content;
    private final TIMGroupReceiveMessageOpt opt;

    TIMOfflinePushNotification(TIMMessage msg, TIMGroupCacheInfo group) {
        groupId = msg.groupId;
        title = group == null ? groupId : group.getGroupInfo().getGroupName();
        opt = group == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : group.getSelfInfo().getRecvMsgOption();
        StringBuilder b = new StringBuilder(msg.getSenderProfile().getNickName()).append(": ");
        for (TIMElem e : msg.elems) {
            switch (e.getType()) {
                case Text: b.append(((TIMTextElem) e).getText()); break;
                case Image: b.append("[图片]"); break;
                case Sound: b.append("[语音]"); break;
                case Video: b.append("[视频]"); break;
                case File: b.append("[文件]"); break;
                default: break;
            }
        }
        content = b.toString();
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return opt;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** Posts a notification (one per group) that opens the app's launcher activity. */
    public void doNotify(Context context, int iconId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("im", "IM", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "im")
                .setSmallIcon(iconId).setContentTitle(title).setContentText(content).setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            b.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        nm.notify(groupId.hashCode(), b.build());
    }
}
