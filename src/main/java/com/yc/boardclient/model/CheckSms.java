package com.yc.boardclient.model;

/**
 * 描述: This is CheckSms
 */
public class CheckSms {
    /**
     * Request body with the mobile number, the code and the SMS type, all strings.
     */
    public String mobile;
    public String code;
    public String smsType;
}
