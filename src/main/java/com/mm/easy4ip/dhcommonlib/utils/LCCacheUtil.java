package com.mm.easy4ip.dhcommonlib.utils;

import com.lorreno.cache.Cache;
import com.lorreno.cache.CacheConfig;
import com.lorreno.cache.LCCache;

/** Creates LCCache caches by level: one level keeps values in memory, two levels also on disk. */
public class LCCacheUtil {

    public enum CacheLevel {
        ONE_LEVEL, TWO_LEVEL
    }

    public static Cache createCache(String name, CacheLevel level) {
        CacheConfig config = new CacheConfig();
        config.setDiskEnable(level == CacheLevel.TWO_LEVEL);
        return LCCache.createCache(name, config);
    }
}
