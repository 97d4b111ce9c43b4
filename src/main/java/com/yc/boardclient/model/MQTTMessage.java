package com.yc.boardclient.model;

/**
 * 描述: This is MQTTMessage
 */
public class MQTTMessage {
    /**
     * Numeric directive together with string content and deviceCode, all public fields.
     */
    public int directive;
    public String content;
    public String deviceCode;
}
