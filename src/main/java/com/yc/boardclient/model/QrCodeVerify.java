package com.yc.boardclient.model;

/**
 * 描述: This is QrCodeVerify
 */
public class QrCodeVerify {
    /**
     * Combines the user id, uuid, device code and connection id in one request.
     */
    public int userId;
    public String uuid;
    public String deviceCode;
    public String connectionId;
}
