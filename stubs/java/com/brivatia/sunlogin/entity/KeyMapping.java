// Stand-in for the remote-desktop SDK's KeyMapping: only what the app calls.
package com.brivatia.sunlogin.entity;

import android.util.SparseArray;
import android.view.KeyEvent;

/** Android key code -> remote key name (lower-case letters and digits, F1..F12, Windows key names). */
public class KeyMapping {
    public static final SparseArray<String> mAndroidKeysMap = new SparseArray<>();

    static {
        for (int i = 0; i < 26; i++) {
            mAndroidKeysMap.put(KeyEvent.KEYCODE_A + i, String.valueOf((char) ('a' + i)));
        }
        for (int i = 0; i < 10; i++) {
            mAndroidKeysMap.put(KeyEvent.KEYCODE_0 + i, String.valueOf(i));
        }
        for (int i = 0; i < 12; i++) {
            mAndroidKeysMap.put(KeyEvent.KEYCODE_F1 + i, "F" + (i + 1));
        }
        int[] codes = {KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_FORWARD_DEL, KeyEvent.KEYCODE_SPACE,
                KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_MOVE_HOME, KeyEvent.KEYCODE_MOVE_END,
                KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_INSERT, KeyEvent.KEYCODE_SHIFT_LEFT,
                KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.KEYCODE_META_LEFT, KeyEvent.KEYCODE_CAPS_LOCK};
        String[] names = ("RETURN BACK DELETE SPACE TAB ESCAPE LEFT UP RIGHT DOWN HOME END PRIOR NEXT INSERT"
                + " LSHIFT LCONTROL LALT LWIN CAPITAL").split(" ");
        for (int i = 0; i < codes.length; i++) {
            mAndroidKeysMap.put(codes[i], names[i]);
        }
    }
}
