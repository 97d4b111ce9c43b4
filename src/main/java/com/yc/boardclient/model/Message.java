/*
 * Serializable message with id, title, content, post time and read flag.
 */
package com.yc.boardclient.model;

import java.io.Serializable;

/**
 * 描述: 消息实体
 */
public class Message implements Serializable {
    public int id;
    public String title;
    public String content;
    public String postTime;
    public boolean isRead;
}
