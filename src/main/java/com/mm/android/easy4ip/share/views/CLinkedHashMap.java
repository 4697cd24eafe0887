package com.mm.android.easy4ip.share.views;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map holding at most maxSize entries; adding one more drops the least recently used. */
public class CLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int mMaxSize;

    public CLinkedHashMap(int maxSize) {
        super(16, 0.75f, true);
        mMaxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > mMaxSize;
    }
}
