package com.yc.boardclient.model;

/**
 * 描述: 消息详情
 */
public class MessageDetail {
}
