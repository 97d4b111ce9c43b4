package com.yc.boardclient.model;

import java.util.List;

/**
 * 描述: This is CommunicationList
 */
public class CommunicationList {
    /**
     * Each SchoolModel entry carries its own classes list for expansion.
     */
    public List<SchoolModel> communicationLists;
}
