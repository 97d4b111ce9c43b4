package com.yc.boardclient.views.mine.remote.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide hand-over of objects between screens: one puts, the next takes and removes.
 */
public class ObjectMap {
    private final Map<String, Object> mMap = new HashMap<>();

    public synchronized void put(String key, Object value) {
        mMap.put(key, value);
    }

    public synchronized Object getAndRemove(String key) {
        return mMap.remove(key);
    }
}
