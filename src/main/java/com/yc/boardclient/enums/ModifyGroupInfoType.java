/*
 * Two values, one for a group's name and one for its notice.
 */
package com.yc.boardclient.enums;

public enum ModifyGroupInfoType {

    GROUP_NAME,
    GROUP_NOTICE
}
