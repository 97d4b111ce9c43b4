package com.yc.boardclient.model;

/**
 * 描述: This is SendSms
 */
public class SendSms {
    /**
     * Sends the mobile number and SMS type along with the captcha and clientId strings.
     */
    public String mobile;
    public String smsType;
    public String captcha;
    public String clientId;
}
