package com.mm.easy4ip.dhcommonlib.utils;

import com.alibaba.android.arouter.launcher.ARouter;

/** Looks up the ARouter provider registered under a route path, typed as the caller expects. */
public class ARouterUtil {

    public static <T> T createProvider(String path, Class<T> type) {
        return type.cast(ARouter.getInstance().build(path).navigation());
    }
}
