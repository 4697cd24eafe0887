/*
 * Holds cache settings (a time-to-live, a maximum entry size, a maximum memory size and a disk
 * flag) as mutable fields that start from defaults. Each setter returns the same instance so calls
 * can be chained, and each getter returns the stored value unchanged.
 */
package com.lorreno.cache;

public class CacheConfig {

    /**
     * default max entries size, 50M
     */
    private static final int MAX_SIZE = 50 * 1000 * 1000;
    /**
     * Integer.MAX_VALUE, used as the default of mSizeOfMaxMemory after widening to long.
     */
    private static final int MAX_COUNT = Integer.MAX_VALUE;

    private long mTimeToLiveExpiration = 0;

    private int mSizeOfMaxEntries = MAX_SIZE;

    private long mSizeOfMaxMemory = MAX_COUNT;

    private boolean mDiskEnabled = true;

    public CacheConfig setTimeToLiveExpiration(long timeToLive) {
        this.mTimeToLiveExpiration = timeToLive;
        return this;
    }

    public CacheConfig setSizeOfMaxEntries(int maxEntries) {
        this.mSizeOfMaxEntries = maxEntries;
        return this;
    }


    public CacheConfig setSizeOfMaxMemory(long maxMemory) {
        this.mSizeOfMaxMemory = maxMemory;
        return this;
    }

    public CacheConfig setDiskEnable(boolean enabled) {
        this.mDiskEnabled = enabled;
        return this;
    }

    public long getTimeToLiveExpiration() {
        return mTimeToLiveExpiration;
    }

    public int getSizeOfMaxEntries() {
        return mSizeOfMaxEntries;
    }

    public long getSizeOfMaxMemory() {
        return mSizeOfMaxMemory;
    }

    public boolean isDiskEnabled() {
        return mDiskEnabled;
    }
}
