/*
 * Gathers static helpers shared across the app's screens, with no instance state. Its methods
 * classify devices and channels, build intents that open device, playback, settings and web pages,
 * and read login, permission and app-process state. Photo changes run in a fixed order:
 * openLocalImage or openCameraImage starts a picker or camera, cropImage sends the picked or
 * captured image to the system crop activity, and compressImage shrinks the result into a JPEG
 * byte array. The camera, crop and temp-file helpers share two fixed file names under the
 * thumbnail directory, so each new capture or crop overwrites the last. The remaining methods
 * cover logout, push-topic subscriptions and small conversions, all passing data on through
 * intents, shared preferences or the routed providers.
 */
package com.mm.android.easy4ip.share.helper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mm.android.common.customview.CommonWebViewActivity;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.devices.adddevices.AddDevActivity;
import com.mm.android.easy4ip.devices.hubdevice.view.HubDetailPageActivity;
import com.mm.android.easy4ip.devices.hubdevice.view.HubPairGuideActivity;
import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.setting.view.ChannelListActivity;
import com.mm.android.easy4ip.devices.setting.view.CloudUpgradeActivity;
import com.mm.android.easy4ip.devices.setting.view.CoverSettingActivity;
import com.mm.android.easy4ip.devices.setting.view.DeviceInfoActivity;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevChannelNameActivity;
import com.mm.android.easy4ip.devices.setting.view.SectionConfigActivity;
import com.mm.android.easy4ip.devices.setting.view.SelectTimeZoneActivity;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.devices.setting.view.SummerTimeActivity;
import com.mm.android.easy4ip.devices.videodoor.view.VideoDoorCallActivity;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.params.ServiceAddressInfo;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.android.logic.utility.StringUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonHelper {
    /**
     * Authority given to FileProvider.getUriForFile; it must match a FileProvider declared for
     * this app, or getUriForFile throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.mm.android.easy4ip.fileprovider";

    /**
     * TabWidget选择时样式
     */
    public static void setTabTextColor(TabHost allTabs, Context activity) {
        // Each tab's child view must contain a TextView with id tab_txt; the tab whose index
        // equals getCurrentTab gets the selected color and every other tab the unselected one.
        for (int i = 0; i < allTabs.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) allTabs.getTabWidget().getChildAt(i).findViewById(R.id.tab_txt);
            if (allTabs.getCurrentTab() == i) {
                tv.setTextColor(activity.getResources().getColor(R.color.title_background_blue));
            } else {
                tv.setTextColor(activity.getResources().getColor(R.color.main_tab_text_unselect));
            }
        }
    }

    public static boolean isStreamMuted(AudioManager mAudioManager, int type) {
        boolean isMuted = false;
        try {
            // isStreamMute is looked up by reflection rather than called directly; if lookup or
            // invocation fails, the exception is printed and isMuted keeps its default of false.
            Method method = AudioManager.class.getMethod("isStreamMute", new Class[]{int.class});
            isMuted = (Boolean) method.invoke(mAudioManager, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMuted;
    }

    /**
     * 判断设备是否在线
     */
    public static boolean isDeviceOnline(Device dev) {
        boolean isOnLine = false;
        // A null device counts as offline. Devices whose platform value is below 1 are always
        // reported online, while newer platforms are online only when the stored flag string
        // equals "true".
        if (dev != null) {
            if (!isNewDevice(dev)) {
                isOnLine = true;
            } else {
                if (dev.getIsOnline().equals("true")) {
                    isOnLine = true;
                }
            }
        }

        return isOnLine;
    }

    public static boolean isVTOtype(Device device) {
        return null != device && device.getDeviceType() == AppConstant.VIDEO_DOOR_TYPE;
    }

    public static boolean isHUBtype(Device device) {
        return null != device && device.getDeviceType() == AppConstant.HUB_TYPE;
    }

    /**
     * Platform values of 1 and above are treated as new devices; isEasy4ipDevice and isPaaSDevice
     * split that range into the values 1 and 2. The device must be non-null here, unlike isVTOtype
     * and isHUBtype, which return false for null.
     */
    public static boolean isNewDevice(Device device) {
        return device.getDevPlatform() >= 1;
    }

    public static boolean isEasy4ipDevice(Device device) {
        return device.getDevPlatform() == 1;
    }

    public static boolean isPaaSDevice(Device device) {
        return device.getDevPlatform() == 2;
    }

    /**
     * 判断是否是PaaS设备
     */
    public static boolean isPaaSDevice(String SN) {
        // Looks the device up by serial number in the local DeviceManager store and applies the
        // same platform-equals-2 test as the Device overload.
        Device dev = DeviceManager.instance().getDeviceBySN(SN);
        return dev.getDevPlatform() == 2;
    }

    public static void gotoPreview(Context context, Device device, List<Channel> channellist) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. The device and
        // channel list travel inside a nested bundle under "previewData", so PlayActivity must
        // read that bundle rather than top-level extras; the list must be Serializable for the
        // cast to succeed.
        Intent intent = new Intent(context, PlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("channels", (Serializable) channellist);
        intent.putExtra("previewData", bundle);

        context.startActivity(intent);
    }

    public static Intent gotoVideoCallViewIntent(Context context, Device device, List<Channel> channellist, String callId) {
        // Builds the intent but does not start it, so the caller decides when to launch it. It
        // uses the same "previewData" bundle layout as gotoPreview, plus the call id under
        // "talkCallId".
        Intent intent = new Intent(context, VideoDoorCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("channels", (Serializable) channellist);
        bundle.putString("talkCallId",callId);
        intent.putExtra("previewData", bundle);

        return intent;
    }

    public static Intent gotoPreViewIntent(Context context, Device device, List<Channel> channels, boolean isTalk) {
        Intent intent = new Intent(context, PlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("channels", (Serializable) channels);
        // The "talk" flag is the only extra that sets this apart from gotoPreview, and the intent
        // is returned instead of being started.
        bundle.putBoolean("talk", isTalk);
        intent.putExtra("previewData", bundle);

        return intent;
    }

    public static void gotoPlayback(Context context, Device device, Channel channel) {
        // Unlike the preview helpers, playback puts the channel and device straight on the intent
        // as top-level extras with no "previewData" bundle, which PlayActivity can use to tell the
        // two modes apart.
        Intent intent = new Intent(context, PlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("channel", channel);
        intent.putExtra("device", device);

        context.startActivity(intent);
    }

    /**
     * 设置页面
     */
    public static void gotoDeviceSettings(Context context, String deviceSN) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("devSN", deviceSN);
        context.startActivity(intent);
    }

    public static void gotoAddDevice(Context context) {
        Intent intent;
        intent = new Intent(context, AddDevActivity.class);
        context.startActivity(intent);
    }

    public static void gotoMainPage(Context context) {
        Intent intent = new Intent();
        // NEW_TASK is set so the main page can be opened from a non-Activity context such as a
        // service or receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 判断应用是否处于后台状态
     */
    public static boolean isApplicationBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the ActivityManager or the process list is unavailable, the method answers false,
        // so an unknown state counts as foreground.
        if (am == null)
            return false;
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        if (tasks == null)
            return false;
        // The app counts as in foreground as soon as any process with IMPORTANCE_FOREGROUND lists
        // this package in pkgList; only when none does is true returned.
        for (ActivityManager.RunningAppProcessInfo task : tasks) {
            if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activePro : task.pkgList) {
                    if (activePro.equals(context.getPackageName()))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断应用是否在运行
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 100 recent tasks and returns true for the first one whose top and base
        // activities both belong to this package; a task where only one of the two does is
        // ignored.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo running : tasks) {
                if (running.topActivity.getPackageName().equals(context.getPackageName())
                        && running.baseActivity.getPackageName().equals(context.getPackageName()))
                    return true;
            }
        }
        return false;
    }

    public static int[] getScreenWH(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        return new int[]{screenWidth, screenHeight};
    }

    /**
     * Rounds a window count up to the next supported grid size: 1 or less gives 1, 2 to 4 give 4,
     * 5 to 9 give 9, and anything above 9 gives 16. For example, 6 gives 9.
     */
    public static int getSplitCount(int split) {
        int nSplit = 1;
        if (split > 9) {
            nSplit = 16;
        } else if (split > 4) {
            nSplit = 9;
        } else if (split > 1) {
            nSplit = 4;
        }
        return nSplit;
    }

    /**
     * Steps through the grid cycle 1, 4, 9, 16 and back to 1. Any value not exactly 1, 4 or 9,
     * including 16 and odd counts such as 6, returns 1.
     */
    public static int getNextSplitCount(int split) {
        int nSplit = 1;
        if (split == 1) {
            nSplit = 4;
        } else if (split == 4) {
            nSplit = 9;
        } else if (split == 9) {
            nSplit = 16;
        }

        return nSplit;
    }

    public static byte[] compressImage(Context context, Uri uri) {

        byte[] headImgData = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        try {
            // A URI that cannot be turned into a file path ends the method at once with null,
            // because the decoding below works from the file path.
            String filename = uriToPath(context, uri);
            if (null == filename) {
                return headImgData;
            }
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            //先只读取原始大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this decode only fills outWidth and outHeight, so the
            // longer side can be measured before a full bitmap is loaded.
            bitmap = BitmapFactory.decodeFile(filename, options);
            options.inJustDecodeBounds = false;
            int w = options.outWidth;
            int h = options.outHeight;
            int size = w <= h ? h : w;
            if (size > 800) {
                // size / 800 is integer division before the square root. Longer side 2400: 3, sqrt
                // gives 1.73, ceil gives 2, so inSampleSize is 2^2 = 4 and the image decodes at
                // about 600 px. Longer side 1000: 1, sqrt 1, ceil 1, so the sample size is 2.
                double i = Math.sqrt(size / 800);
                options.inSampleSize = (int) Math.pow(2, Math.ceil(i));

                Log.i("compress_img", i + "  " + Math.ceil(i) + "  " + "realSample:" + options.inSampleSize);
            }

            // When the longer side is 800 or less, inSampleSize is never assigned and may still be
            // 0, so it is raised to 1 and the image decodes at full size.
            options.inSampleSize = options.inSampleSize < 1 ? 1 : options.inSampleSize;
            bitmap = BitmapFactory.decodeFile(filename, options);
            //再次精确控制大小
            int compressRate = 50;
            // Starts JPEG quality at 50 and lets caclulateCompressRate lower it until the output
            // fits.
            headImgData = caclulateCompressRate(bitmap, bytestream, compressRate);
            bytestream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the decoded bitmap is freed even when
            // compression throws; the byte array already produced does not depend on it.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return headImgData;
    }

    /**
     * Compresses at the given quality, then lowers quality by 5 and tries again while the output
     * is over 55 KB and the new quality is still above 0. It tries at most 50, 45, and so on down
     * to 5, which is ten attempts. Each retry resets the shared stream first, so the final
     * toByteArray holds only the last attempt, which is at most 55 KB unless quality 5 was still
     * too large.
     */
    private static byte[] caclulateCompressRate(Bitmap bitmap, ByteArrayOutputStream bytestream, int compressRate) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, bytestream);
        byte[] headImgData = bytestream.toByteArray();
        compressRate -= 5;
        //大于55K而且compressRate大于0，重新压缩
        if (headImgData.length / 1024 > 55 && compressRate > 0) {
            bytestream.reset();
            caclulateCompressRate(bitmap, bytestream, compressRate);
        }
        return bytestream.toByteArray();
    }

    public static void saveDevCoverToLocal(String path, String deviceSN, Bitmap bitmap) {
        // The cover file is named after the device serial number, one file per device, and each
        // save replaces the previous cover.
        File file = new File(path, deviceSN + ".jpg");
        if (file.exists()) {
            boolean isDeleted = file.delete();
            // If the old file cannot be deleted, the method returns without writing, leaving the
            // earlier cover in place.
            if (!isDeleted) {
                return;
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 100 keeps the cover at full JPEG quality. The inner finally closes the
                // stream even when compress or flush throws, and the outer catch only prints the
                // error.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void savePhotoToLocal(String path, Bitmap bitmap) {
        // The photo file is named after the lowercased user name from the routed local user
        // provider, so each account keeps a single photo file that every save overwrites.
        File file = new File(path, ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName().toLowerCase() + ".jpg");
        if (file.exists()) {
            boolean isDeleted = file.delete();
            if (!isDeleted) {
                return;
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String FileScheme = "file";
    private static final String ContentScheme = "content";

    //Uri转化为路径
    public static String uriToPath(Context context, Uri uri) {
        String filePath = null;
        final String scheme = uri.getScheme();
        //如果前缀为空，直接返回路径
        if (null == scheme) {
            filePath = uri.getPath();
        } else if (FileScheme.equals(scheme)) {
            //普通路径，直接返回路径
            filePath = uri.getPath();
        } else if (ContentScheme.equals(scheme)) {

            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (null != cursor) {
                //判断是否有数据
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                // The cursor is closed whether or not a row was found, once it was returned at
                // all.
                cursor.close();
            }
        }
        return filePath;
    }

    public static void backLogin(Context context, String msg) {
        ILocalUserProvider localUserProvider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
        ILoginModule loginModule = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class);
        // User type 1 also signs out of the Facebook LoginManager session; other user types skip
        // that step.
        if (localUserProvider.getUserType() == 1) {
            LoginManager.getInstance().logOut();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification posted with the app name's resource id as its id, so it does not
        // stay visible after logout.
        manager.cancel(R.string.app_name);

        /* 友盟统计用户登出 */
        MobclickAgent.onProfileSignOff();

        // The token is saved as the last token under the current user name before it is cleared;
        // in the other order an empty token would be stored. An empty token skips both steps.
        String token = loginModule.getUserLoginToken();
        if (token.length() > 0) {
            SharedPreferAppUtility.setLastToken(localUserProvider.getUserName(), token);
            loginModule.clearUserLoginToken();
        }

        // greenChannel bypasses ARouter interceptors so the login page always opens. NEW_TASK with
        // CLEAR_TASK drops the current back stack so Back cannot return to logged-in screens, and
        // msg is passed as "logoutMsg".
        ARouter.getInstance().build("/loginModule/activity/UserLoginActivity")
                .greenChannel()
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("logoutMsg", msg)
                .navigation();
    }

    //判断是否处于登录状态
    public static boolean isLogined(Context context) {
        // Sets up the shared preferences helper with this context if it has not been set up yet,
        // before the login token is read.
        if (null == SharedPreferAppUtility.getSharedPreferences()) {
            SharedPreferAppUtility.init(context);
        }
        // The user counts as logged in whenever the stored login token is non-empty; logout clears
        // the token, which makes this false.
        return ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken().length() > 0;
    }

    public static boolean isLoadPhoto() {
        // Returns true when the old image MD5 differs from the current head image MD5, meaning the
        // local photo no longer matches and must be loaded again.
        return !ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getOldImageMD5().equals(ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getHeadImageMD5());
    }

    public static void openLocalImage(Activity context) {
        // Without storage permission the user gets a toast and no picker opens; this method does
        // not request the permission.
        if (!checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(context, context.getResources().getString(R.string.common_open_storage_permission), Toast.LENGTH_SHORT).show();
            return;
        }

        // Both branches use request code 142, so the caller's onActivityResult handles gallery
        // results the same way whichever intent was used: GET_CONTENT before KitKat, and
        // ACTION_PICK on external images from KitKat on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            context.startActivityForResult(intent, 142);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            context.startActivityForResult(intent, 142);
        }
    }

    public static Uri openCameraImage(Activity context) {
        Uri uri = null;
        try {
            // Camera and storage permissions are checked in that order; the first missing one
            // shows its toast and the method returns null without starting the camera.
            if (!checkPermission(context, Manifest.permission.CAMERA)) {
                Toast.makeText(context, context.getResources().getString(R.string.common_open_camera_permission), Toast.LENGTH_SHORT).show();
                return uri;
            }

            if (!checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(context, context.getResources().getString(R.string.common_open_storage_permission), Toast.LENGTH_SHORT).show();
                return uri;
            }

            // From Android 7.0 on the capture target is a FileProvider content URI; earlier
            // versions pass a plain file URI. Any exception, including one from the FileProvider
            // path, falls back to the file-URI path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //android 7.0系统解决拍照的问题
                uri = takePhotoAfterAndroidN(context);
            } else {
                uri = takePhotoBeforeAndroidN(context);
            }
        } catch (Exception e) {
            uri = takePhotoBeforeAndroidN(context);
            e.printStackTrace();
        }

        // The returned URI is where the camera writes the photo; the caller must keep it, because
        // request code 143's result does not carry the image itself.
        return uri;
    }

    /* android 7.0以下默认选择拍照 */
    private static Uri takePhotoBeforeAndroidN(Activity context) {
        Uri temImageUri = null;
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file URI points to the fixed temp file account_photo_temp_1.jpg, so each capture
        // overwrites the last.
        temImageUri = createTempImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, temImageUri);
        context.startActivityForResult(intent, 143);
        return temImageUri;
    }

    /* android 7.0以后使用FileProvider进行文件共享 */
    private static Uri takePhotoAfterAndroidN(Activity context) {
        Uri contentUri = null;
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // If no activity handles ACTION_IMAGE_CAPTURE, nothing starts and null is returned.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File intentUri = createTempImageFile();
            contentUri = FileProvider.getUriForFile(context, AUTHORITY, intentUri);
            Log.i("32752", "takePhotoAfterAndroidN contentUri = " + contentUri.toString());
            // A FileProvider content URI is not readable or writable by other apps by default, so
            // write permission is granted to every package that can handle the capture intent
            // before it starts.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            context.startActivityForResult(takePictureIntent, 143);
        }
        return contentUri;
    }

    /**
     * Starts the system crop activity with request code 144 and returns the file URI the crop
     * result will be written to; with return-data false the caller must read the image from that
     * URI, not from the result intent.
     */
    public static Uri cropImage(Activity context, Uri uri, boolean isChannelSelect, boolean isPhotoAlum) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android 7.0 and later with isPhotoAlum set, the incoming uri is replaced by a
            // MediaStore content URI for the temp capture file account_photo_temp_1.jpg, so the
            // crop source is that file rather than the URI passed in.
            if (isPhotoAlum) {
                //兼容android7.0手机，需要转为封装的content uri
                uri = getImageContentUriAfterAndroidN(context, createTempImageFile());
                context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        // The crop output goes to account_photo_temp.jpg, which differs from the capture temp
        // file, so the crop never writes over its own source.
        Uri cropuri = createImageUri();
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        int aspectX = 1, aspectY = 1;
        // The crop box is square by default and 5:3 when cropping a channel image.
        if (isChannelSelect) {
            aspectX = 5;
            aspectY = 3;
        }
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropuri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        context.startActivityForResult(intent, 144);

        return cropuri;
    }

    /* 通过 MediaStore 来获取 Uri 路径 */
    public static Uri getImageContentUriAfterAndroidN(Context context, File imageFile) {
        // Looks up an existing MediaStore row whose DATA path equals this file and builds its
        // content URI from the row id; for example, id 42 gives the external images media URI
        // ending in /42.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * The crop output target; createImageFile names the same file, so the URI and the File refer
     * to one location.
     */
    public static Uri createImageUri() {
        String filename = "account_photo_temp.jpg";
        String filePath = SDsolutionUtility.getThumbPath();
        File headFile = new File(filePath, filename);
        return Uri.fromFile(headFile);
    }

    public static File createImageFile() {
        String filename = "account_photo_temp.jpg";
        String filePath = SDsolutionUtility.getThumbPath();
        File headFile = new File(filePath, filename);
        return headFile;
    }

    /**
     * The camera capture target; createTempImageFile names the same file, which cropImage also
     * uses as its source on Android 7.0 and later.
     */
    public static Uri createTempImageUri() {
        String filename = "account_photo_temp_1.jpg";
        String filePath = SDsolutionUtility.getThumbPath();
        File headFile = new File(filePath, filename);
        return Uri.fromFile(headFile);
    }

    public static File createTempImageFile() {
        String filename = "account_photo_temp_1.jpg";
        String filePath = SDsolutionUtility.getThumbPath();
        File headFile = new File(filePath, filename);
        return headFile;
    }

    /**
     * Asks for the permission only on Android 6.0 and later and only when it is not granted; the
     * answer arrives in the activity's onRequestPermissionsResult with the given code.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void permissionTip(Activity activity, String permission, int code) {
        if (isMOrLater()) {
            int result = activity.checkSelfPermission(permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{permission};
                activity.requestPermissions(permissions, code);
            }
        }
    }

    /**
     * Below Android 6.0 this always returns true. On 6.0 and later, an app targeting 6.0 or higher
     * uses the runtime permission check; an app targeting lower, or whose package info lookup
     * failed (target left at -1), uses PermissionChecker, which also considers app-op state.
     */
    public static boolean checkPermission(Activity context, String permission) {
        int targetSdkVersion = -1;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        boolean result = true;

        if (isMOrLater()) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(permission) == PermissionChecker.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                if (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * 检测系统版本是否是6.0或者更高版本
     */
    public static boolean isMOrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    /**
     * 判断日期(yyyy-MM-dd)是否是当天
     */
    public static boolean isToday(String time) {
        // Parses only the yyyy-MM-dd form; an unparseable string leaves fileDate null and the
        // method returns false.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Date fileDate = null;
        try {
            fileDate = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (null == fileDate) {
            return false;
        }

        // Today's year, month and day are read before the calendar is moved to the parsed date,
        // because the same Calendar instance is reused for both.
        Calendar cal = Calendar.getInstance();
        int nowYear = cal.get(Calendar.YEAR);
        int nowMonth = cal.get(Calendar.MONTH);
        int nowDay = cal.get(Calendar.DATE);
        cal.setTimeInMillis(fileDate.getTime());
        int fileYear = cal.get(Calendar.YEAR);
        int fileMonth = cal.get(Calendar.MONTH);
        int fileDay = cal.get(Calendar.DATE);
        if (fileYear == nowYear && nowMonth == fileMonth && nowDay == fileDay) {
            return true;
        }
        return false;
    }


    /* 修改设备名称页路由 */
    public static void gotoModifyDeviceName(Activity activity, String devSN, String devName, int requstCode) {
        Intent intent = new Intent(activity, ModifyDevChannelNameActivity.class);
        intent.putExtra("devName", devName);
        intent.putExtra("devSN", devSN);
        // The request code is also sent as "modifynametype", so the target page tells a device
        // rename from a channel rename by the code it was opened with.
        intent.putExtra("modifynametype", requstCode);
        activity.startActivityForResult(intent, requstCode);
    }

    /* 修改通道名称页路由 */
    public static void gotoModifyChannelName(Activity activity, String devSN, String channName, int channNumber, int requstCode) {
        Intent intent = new Intent(activity, ModifyDevChannelNameActivity.class);
        intent.putExtra("devSN", devSN);
        intent.putExtra("channelName", channName);
        intent.putExtra("channelNum", channNumber);
        intent.putExtra("modifynametype", requstCode);
        activity.startActivityForResult(intent, requstCode);
    }

    /* 选择通道的路由 */
    public static void gotoChannelListAcitivity(Activity activity, String devSN, int requestCode) {
        Intent intent = new Intent(activity, ChannelListActivity.class);
        intent.putExtra("devSN", devSN);
        // The request code doubles as the "selectchanneltype" extra, so the channel list page
        // knows which kind of selection it serves.
        intent.putExtra("selectchanneltype", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /* 配置时段的路由 */
    public static void gotoSectionConfigAcitivity(Activity activity, String devSN) {
        Intent intent = new Intent(activity, SectionConfigActivity.class);
        intent.putExtra("devSN", devSN);
        // Request code 203 is fixed here and in gotoHubSectionConfigAcitivity, so both return
        // through the same onActivityResult branch.
        activity.startActivityForResult(intent, 203);
    }

    /* 进入云服务商城 */
    public static void gotoBuyCloudServer(final Activity activity, final Channel channel) {
        // A null channel does nothing, and any exception while building the URLs or starting the
        // page is printed and swallowed, so no page opens in that case.
        if (null != channel) {
            try {
                int cloudState = channel.getCloudState();
                String type = LanguageHelper.getLanAbbreviation(activity);
                ServiceAddressInfo addressInfo = SharedPreferAppUtility.getServiceAddress();

                String url = "https://" + addressInfo.getViewWeb_Addr() + "/viewWeb/cloudPage.html?client-id=" + OEMMoudle.instance().getClientId() + "&";
                // The cloud state is appended after a literal 0; a cloud state of 2 becomes
                // state=02. The language abbreviation and LanguageHelper's auth suffix end the
                // query string.
                url = url + "username=" + ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName() + "&device=" + channel.getDeviceSN() + "&channel=" + channel.getNum() + "&state=0" + cloudState + "&lan=" + type + LanguageHelper.getURLAuth();
                Log.i("cloud_url", "open cloud page, device=" + channel.getDeviceSN());
                Intent intent = new Intent();
                intent.putExtra("WEBTITLE", channel.getName());
                intent.putExtra("URL", url);
                intent.putExtra("HELP", true);
                intent.putExtra("TITLE", activity.getResources().getString(R.string.common_help));
                // The help page URL uses the same web address and client id, with the language
                // abbreviation in both the page name and the lan parameter.
                intent.putExtra("HELP_URL", "https://" + addressInfo.getViewWeb_Addr() + "/viewWeb/help_" + type + ".html?lan=" + type + "&client-id=" + OEMMoudle.instance().getClientId());
                intent.setClass(activity, CommonWebViewActivity.class);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* 进入设备信息页面 */
    public static void gotoSetDeviceInfoActivity(Activity activity, String devSN, int requestCode) {
        Intent intent = new Intent(activity, DeviceInfoActivity.class);
        intent.putExtra("devSN", devSN);
        activity.startActivityForResult(intent, requestCode);
    }

    /* 进入设备封面页面 */
    public static void gotoSetCoverActivity(Activity activity, String devSN, int requestCode) {
        Intent intent = new Intent(activity, CoverSettingActivity.class);
        intent.putExtra("devSN", devSN);
        activity.startActivityForResult(intent, requestCode);
    }

    /* 选择时区 */
    public static void gotoSelectTimeZoneActivity(Activity activity, String devSN, int requestCode) {
        Intent intent = new Intent(activity, SelectTimeZoneActivity.class);
        intent.putExtra("devSN", devSN);
        activity.startActivityForResult(intent, requestCode);
    }

    /* 选择夏令时设置 */
    public static void gotoSummerTimeActivity(Activity activity, String fromTime, String toTime, int requestCode) {
        // Passes the current start and end times to the daylight-saving page so it can show them;
        // the edited values return through onActivityResult with the given request code.
        Intent intent = new Intent(activity, SummerTimeActivity.class);
        intent.putExtra("from_time", fromTime);
        intent.putExtra("to_time", toTime);
        activity.startActivityForResult(intent, requestCode);
    }

    /* 应用推送服务的请求ID */
    public static String getRegistrationId() {
        // A null Firebase token, which can happen before one has been issued, becomes an empty
        // string, so callers never get null.
        String registrationId = FirebaseInstanceId.getInstance().getToken();
        registrationId = registrationId == null ? "" : registrationId;

        return registrationId;
    }

    /*通过主题推送 */
    public static void subscribeTopic(String lastCountry, String curCountry) {
       /* 退订上一个国家主题 */
        if (lastCountry.length() == 0) {
            lastCountry = "OTHER";
        }
        String lastTopicId = OEMMoudle.instance().getTopic() + "_" + lastCountry;
        // Each topic id passes through StringUtility.appendStr before it is used, so the same id
        // is built for unsubscribing and subscribing.
        lastTopicId = StringUtility.appendStr(lastTopicId);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(lastTopicId);

        if (curCountry.length() == 0) {
            curCountry = "OTHER";
        }
        String topicId = OEMMoudle.instance().getTopic() + "_" + curCountry;
        topicId = StringUtility.appendStr(topicId);
        FirebaseMessaging.getInstance().subscribeToTopic(topicId);
        /* 订阅所有国家的主题 */
        FirebaseMessaging.getInstance().subscribeToTopic(StringUtility.appendStr(OEMMoudle.instance().getTopic() + "_ALL"));
    }

    public static boolean isDevPwdError(int errorCode) {
        // Returns true only for these five error codes; any other code, including a negative value
        // that matches none of them, returns false.
        return errorCode == 0x000000D9 ||
                errorCode == 0x000000C9 ||
                errorCode == 0x80000064 ||
                errorCode == 0x80000096 ||
                errorCode == 0x80000075;
    }

    /* 判断通道是否开启了移动侦测 */
    public static boolean isVideoMotionOpen(Device device, Channel channel) {
        boolean isOpen = false;
        if (null != device && null != channel) {
            List<String> mAlarmTypes = channel.getAlarmTypes();
            if (null != mAlarmTypes) {
                // The alarm type string depends on the platform: non-PaaS door stations need all
                // three of PreventRemove, PassiveInfrared and CallNoAnswered; other non-PaaS
                // devices need VideoMotion; PaaS hubs need alarmPIR; other PaaS devices need
                // motionDetect. A null device, channel or alarm list gives false.
                if (!isPaaSDevice(device)) {
                    if (isVTOtype(device)) {
                        isOpen = mAlarmTypes.contains("PreventRemove") && mAlarmTypes.contains("PassiveInfrared") && mAlarmTypes.contains("CallNoAnswered");
                    } else {
                        isOpen = mAlarmTypes.contains("VideoMotion");
                    }
                } else if (isHUBtype(device)) {
                    isOpen = mAlarmTypes.contains("alarmPIR");
                } else {
                    isOpen = mAlarmTypes.contains("motionDetect");
                }
            }
        }
        return isOpen;
    }

    public static boolean isSystemPush(String from) {
        if (null == from) return false;
        // Messages sent to a Firebase topic report a sender starting with "/topics/", which marks
        // the push as a topic broadcast rather than one sent to this device alone.
        return from.startsWith("/topics/");
    }

    public static String getCloudPwdFromDB(String sn) {
        String temp = DeviceManager.instance().getCloudFreePwdBySN(sn);
        // When no password is stored for the serial number, the serial number itself is returned
        // as the password.
        if (null == temp || temp.length() == 0) {
            return sn;
        }
        // The stored value is decrypted with the current login token as its key, so the result
        // depends on the user being logged in with the token in use when it was stored.
        return Easy4IpComponentApi.instance().AesDecrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(), temp);
    }

    public static Drawable getDrawable(Activity activity, int resId) {
        Drawable drawable = activity.getResources().getDrawable(resId);
        // Bounds are set to the intrinsic size because places such as
        // TextView.setCompoundDrawables draw nothing without bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /*HUB详情路由*/
    public static void gotoHubDetailPage(Context context, Device device, boolean isAddDev) {
        // Unlike the preview helpers, the device and the isAddDev flag are put as top-level extras
        // through putExtras, not under a nested bundle key.
        Intent intent = new Intent(context, HubDetailPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putBoolean("isAddDev", isAddDev);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /* 进入设置页面 */
    public static void gotoHubDeviceSettings(Context context, String deviceSN, int channelNum) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("devSN", deviceSN);
        intent.putExtra("channelNum", channelNum);
        context.startActivity(intent);
    }

    /* HUB配置时段的路由 */
    public static void gotoHubSectionConfigAcitivity(Activity activity, String devSN, int channelNum) {
        Intent intent = new Intent(activity, SectionConfigActivity.class);
        intent.putExtra("devSN", devSN);
        intent.putExtra("channelNum", channelNum);
        activity.startActivityForResult(intent, 203);
    }

    public static void gotoHubDeviceInfoActivity(Activity activity, String devSN, int channelNum, int requestCode) {
        Intent intent = new Intent(activity, DeviceInfoActivity.class);
        intent.putExtra("devSN", devSN);
        intent.putExtra("channelNum", channelNum);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isHubIPCOnline(Device device, int channelNum) {
        Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(device.getSN(), channelNum);
        // Only online status 1 or 3 counts as online; a missing channel or any other status gives
        // false.
        if (channel != null && (channel.getOnlineStatus() == 1 || channel.getOnlineStatus() == 3))
            return true;
        else return false;
    }

    /* 进入升级页面 */
    public static void gotoCloudUpgrade(Activity activity, String hubSN, String channelSN) {
        Intent intent = new Intent(activity, CloudUpgradeActivity.class);
        intent.putExtra("devSN", hubSN);
        intent.putExtra("channelSN", channelSN);
        activity.startActivity(intent);
    }

    public static void savePhoneInfo(Context context) {
        // The OS string has no space; release "9" is stored as "Android9". If the package lookup
        // fails, the version is stored as an empty string.
        String os = Build.VERSION.RELEASE;
        os = "Android" + os;

        String appVer = "";
        try {
            appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferAppUtility.savePhoneInfo(os, appVer);
    }

    public static Channel getChannelByID(List<Channel> infos, int index) {
        Channel channel = null;
        // Matches on the channel number from getNum, not on list position, and returns the first
        // match; a null or empty list or a negative number returns null straight away.
        if (null != infos && infos.size() != 0 && index >= 0) {
            for (Channel info : infos) {
                if (info.getNum() == index) {
                    channel = info;
                    break;
                }
            }
        }

        return channel;
    }

    /*复制到剪切板*/
    public static void copy2ClipBoard(Context context, String copyString, String tip) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the plain setText form of android.content.ClipboardManager, then shows the given
        // tip as a short toast.
        clipboardManager.setText(copyString);
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    /* HUB的配对引导页 */
    public static void gotoHubPairGuide(Context context, boolean isAddDevice) {
        Intent intent = new Intent(context, HubPairGuideActivity.class);
        // NEW_TASK allows this to start from a non-Activity context; isAddDevice is passed as
        // "isAddDev", the same key gotoHubDetailPage uses.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAddDev", isAddDevice);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
