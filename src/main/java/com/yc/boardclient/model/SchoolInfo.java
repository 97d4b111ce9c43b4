/*
 * Serializable school record with tenant, school type, contact name and mobile, area and a pwd
 * field.
 */
package com.yc.boardclient.model;

import java.io.Serializable;

public class SchoolInfo implements Serializable {
     public int id;
     public String name;
     public int tenantId;
     public String schoolTypeName;
     public String mobile;
     public String linkName;
     public String area;
     public String pwd;
}
