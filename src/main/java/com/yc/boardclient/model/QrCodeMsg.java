package com.yc.boardclient.model;

/**
 * 描述: This is QrCodeMsg
 */
public class QrCodeMsg {
    /**
     * Five single-letter public string fields, each defaulting to null.
     */
    public String a;
    public String c;
    public String d;
    public String s;
    public String u;
}
