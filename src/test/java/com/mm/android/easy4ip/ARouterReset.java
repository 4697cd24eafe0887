package com.mm.android.easy4ip;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * ARouter keeps its init flag, context and providers in statics, which outlive one test's
 * Application; this clears them before each test so the new Application's ARouter.init runs.
 */
public class ARouterReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notInitialised) {
            // first test of this sandbox
        }
    }
}
