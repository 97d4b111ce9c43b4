/*
 * Lists the commands, each with an integer code and a Chinese description. getValue and getDesc
 * read these fields. Each constant is a single shared instance, so the setters change it for every
 * user in the process.
 */
package com.yc.boardclient.enums;

public enum Directive {
    SCREEN_DOWN(0, "屏幕向下"),
    SCREEN_UP(1, "屏幕向上"),
    OPEN_PPT(2, "打开PPT"),
    CLOSE_PPT(3, "关闭PPT"),
    SEND_FILE(4, "发送文件"),
    SEND_PIC(5, "发送图片"),
    SEND_WEB(6, "发送网址"),
    SEND_VIDEO(7, "发送视频"),
    SCREEN_CAPTURE(8, "屏幕截图"),
    SCREEN_RECORDER(9, "屏幕录像"),
    /**
     * Its code 99 stands apart from the consecutive codes 0 to 9 above.
     */
    CLOSE_QR_CODE(99, "关闭二维码对话框");

    private int value;
    private String desc;

    Directive(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

}
