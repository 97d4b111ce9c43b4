/*
 * A final utility class that declares no members.
 */
package com.yc.framework.android.utils;

public final class LunarUtils {

}
