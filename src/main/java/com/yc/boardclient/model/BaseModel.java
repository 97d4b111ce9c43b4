/*
 * Empty serializable base type with no fields of its own.
 */
package com.yc.boardclient.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
