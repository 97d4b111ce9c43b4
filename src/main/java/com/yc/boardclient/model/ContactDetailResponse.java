package com.yc.boardclient.model;

/**
 * 描述: 通讯录列表详情
 */
public class ContactDetailResponse {
}
