/*
 * Fixed MQTT settings for MQTTService: the broker URI from the system property "board.mqtt" with a
 * built-in default, one topic, QoS 1 and a client id.
 */
package com.yc.boardclient.mqtt;

import com.yc.boardclient.helper.UserHelper;

/**
 * 说明：mqtt 配置
 */
public class MQTTConfig {

    public static final String HOST = System.getProperty("board.mqtt", "tcp://203.0.113.10:1883");
    public static final String FIXED_TOPIC = "BOARD_TOPIC";
    public static final int MQTT_QUALITIES_OF_SERVICE = 1;

    public static final String UTF_8 = "UTF-8";
    /**
     * Computed once when the class loads, so every client built in this process uses the same id.
     */
    public static final String CLIENT_ID = UserHelper.getUUID();
}
