package com.mm.android.easy4ip;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Robolectric keeps statics from one test to the next, where the phone would start a new process:
 * before each test this clears ARouter (its init flag, context and providers), the device logins
 * left open, the add-device helper, the local file lists and the time of the last tap, so each test
 * starts like the app.
 * The app's folder on external storage is pinned by the first test of the sandbox, so the files an
 * earlier test left there (snapshots, recordings) are removed too.
 */
public class FreshProcessReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notInitialised) {
            // first test of this sandbox
        }
        clear(LoginManager.class, "mInstance", null);
        clear(com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper.class, "mInstance", null);
        clear(UIUtility.class, "sLastDoubleClickTime", 0L);
        clear(com.mm.android.easy4ip.me.localfile.LocalFileManager.class, "instance", null);
        try {
            Field album = SDsolutionUtility.class.getDeclaredField("ALBUM_PATH");
            album.setAccessible(true);
            delete(new File((String) album.get(null)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    private static void clear(Class<?> owner, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(owner.getName() + "." + field, e);
        }
    }
}
