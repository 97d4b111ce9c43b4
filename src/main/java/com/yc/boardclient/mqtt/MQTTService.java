/*
 * Keeps one MQTT connection alive inside a started Android service, and lets other code publish to
 * the shared topic. The first start command builds the client, sets the message callback and the
 * connect options, tries to connect and starts a 10-second retry timer. A successful connect
 * subscribes to FIXED_TOPIC and posts a status event with code 1 on BusUtil. A failed connect
 * posts code 0 and retries at once, and a lost connection is picked up by the timer. All connect
 * attempts go through doClientConnection, whose lock and connecting flag stop the timer, the
 * callbacks and init from starting two attempts at once.
 */
package com.yc.boardclient.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.yc.boardclient.common.AppEvent;
import com.yc.framework.android.component.event.BusUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 说明：mqtt client service
 */
public class MQTTService extends Service {
    /**
     * Static so the static publish method can reach it. It is null until the first start command
     * and again after onDestroy, and publish does nothing while it is null.
     */
    private static MqttAndroidClient client;
    private MqttConnectOptions mqttConnectOptions;
    private ScheduledExecutorService scheduler;

    /**
     * True from the moment connect is called until its listener reports success or failure. The
     * timer thread and the connect callbacks both read and write it, hence volatile, and it stops
     * doClientConnection from issuing a second connect while one is pending.
     */
    private volatile boolean connecting = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command of this service runs init, which builds the client; later
        // ones keep it.
        if (mqttConnectOptions == null) {
            init();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void init() {
        // 服务器地址（协议+地址+端口号）
        String uri = MQTTConfig.HOST;
        // Uses the process-wide CLIENT_ID from MQTTConfig, so a client built by a later service
        // instance connects under the same id.
        client = new MqttAndroidClient(this, uri, MQTTConfig.CLIENT_ID);
        // 设置MQTT监听并且接受消息
        client.setCallback(mqttCallback);

        mqttConnectOptions = new MqttConnectOptions();
        // 清除缓存
        mqttConnectOptions.setCleanSession(true);
        // 设置超时时间，单位：秒
        mqttConnectOptions.setConnectionTimeout(10);
        // 心跳包发送间隔，单位：秒
        mqttConnectOptions.setKeepAliveInterval(20);

        // Connect is tried once here and the timer is started regardless. If this attempt cannot
        // start, a tick 10 seconds later tries again.
        doClientConnection();
        startReconnect();
    }

    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            LogUtils.e("mqtt 连接成功");

            connecting = false;
            // 连接成功，订阅主题
            try {
                // Subscribes on every successful connect because the session is clean, so the
                // broker keeps no subscriptions from an earlier connection.
                client.subscribe(MQTTConfig.FIXED_TOPIC, MQTTConfig.MQTT_QUALITIES_OF_SERVICE);
                // Posted only when subscribe does not throw; if it throws, the exception is
                // printed and no status event goes out.
                BusUtil.post(new AppEvent.MQTTStatusEvent(1, "连接黑板成功"));
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            exception.printStackTrace();
            // Cleared before the retry below; otherwise the guard in doClientConnection would
            // refuse the immediate reconnect.
            connecting = false;
            // 连接失败，重连
            LogUtils.e("连接失败 -- 准备重连");
            BusUtil.post(new AppEvent.MQTTStatusEvent(0, "连接黑板失败,正在重连"));
            doClientConnection();
        }
    };

    private MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            // startReconnect only creates a timer when none exists. Since init already started
            // one, this call normally does nothing, and the next tick, at most 10 seconds away,
            // reconnects.
            LogUtils.e("失去连接，重连");
            // 失去连接，重连
            startReconnect();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }
    };

    /**
     * Synchronized so that checking connecting and setting it to true happen as one step, even
     * when the timer thread and a connect callback call in together.
     */
    private synchronized void doClientConnection() {
        // Skips when the client is already connected, when the network check reports no link, or
        // while an earlier connect is still pending.
        if (!client.isConnected() && isConnectIsNormal() && !connecting) {
            LogUtils.e("正准备连接");
            try {
                connecting = true;
                // Returns at once; the outcome arrives later in iMqttActionListener, which clears
                // connecting.
                client.connect(mqttConnectOptions, null, iMqttActionListener);
            } catch (MqttException e) {
                LogUtils.e("正准备连接--失败");
                e.printStackTrace();
                // A synchronous MqttException means no listener callback will follow, so
                // connecting is cleared here to let the next attempt through.
                connecting = false;
                // 如果失败了，需要重连
                startReconnect();
            }
        }
    }

    /**
     * Builds a single-thread scheduler once. Its task first runs 10 seconds (10 * 1000 ms) after
     * this call and then every 10 seconds. Each tick calls doClientConnection when the client is
     * not connected, and that method's guard also skips ticks while a connect is pending.
     */
    private void startReconnect() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(() -> {
                LogUtils.e("定时重连开始");
                if (!client.isConnected()) {
                    doClientConnection();
                }
            }, 10 * 1000, 10 * 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 判断网络是否连接
     */
    private boolean isConnectIsNormal() {

        return true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Offers no binding, so the service runs only through start commands.
        return null;
    }

    /**
     * 发布消息
     *
     * @param message 消息
     */
    public static void publish(String message) {
        try {
            if (client != null) {
                // Sends the text as UTF-8 bytes at QoS 1, not retained. Any error, including a
                // null message, is printed instead of being thrown to the caller.
                client.publish(MQTTConfig.FIXED_TOPIC, message.getBytes(MQTTConfig.UTF_8), MQTTConfig.MQTT_QUALITIES_OF_SERVICE, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The timer stops first, so no tick runs while the client goes.
        if (scheduler != null) {
            try {
                scheduler.shutdown();
                // Waits up to 5 seconds for a running tick to finish before forcing the timer
                // down.
                if (!scheduler.awaitTermination(5000, TimeUnit.MILLISECONDS)) {
                    scheduler.shutdownNow();
                }
            } catch (Exception e)
            {
                LogUtils.e("awaitTermination interrupted: " + e);
                scheduler.shutdownNow();
            }
            // Cleared so that a later startReconnect would build a new timer instead of reusing
            // the one that was shut down.
            scheduler = null;
        }
        if (client != null) {
            try {
                client.disconnect();
                client.close();
                // Reset only after both disconnect and close return. If either throws, the
                // exception is printed and the old client stays referenced.
                client = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
