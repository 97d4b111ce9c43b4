// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

/** The names are the protocol's elem types. */
public enum TIMElemType {
    Invalid, Text, Image, Sound, Video, File, Custom, GroupTips
}
