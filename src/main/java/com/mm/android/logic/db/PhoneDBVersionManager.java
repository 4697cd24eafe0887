/*
 * Brings an older local schema up to version 7 by running numbered steps in ascending order, each
 * checking the current user_version, applying its changes and then recording its own version
 * number. Because every step reads the version the previous one wrote, a database at version 3
 * runs only steps 4 through 7, and one already at 7 or higher is left as it is. Besides adding
 * columns, some steps change data through DeviceManager, ChannelManager and MessageManager:
 * restoring devices, clearing devices and channels, deleting all events, and re-encrypting stored
 * passwords with the login token.
 */
package com.mm.android.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.util.List;

public class PhoneDBVersionManager {
    private static PhoneDBVersionManager dbVersionManager;
    public static String TAG = "PhoneDBVersionManager";

    public static synchronized PhoneDBVersionManager instance(){
        if(null == dbVersionManager){
            dbVersionManager = new PhoneDBVersionManager();
        }
        return dbVersionManager;
    }

    /**
     * The steps must run in this order, because each tests for a version below its own number and
     * then sets exactly that number; running a later step first would raise the version past the
     * earlier ones and they would be skipped.
     */
    public void upgradeDatabase (SQLiteDatabase db, Context context) {

        Log.i(TAG, "upgradeDatabase0-"+db.getVersion());

        if(db.getVersion() == 0){
            Log.i("info", "upgradeDatabase1-"+db.getVersion());
            String UPDATE_EVENT_SQL = "ALTER TABLE Events ADD alarmId VARCHAR";
            db.execSQL(UPDATE_EVENT_SQL);
            DeviceManager.instance().restoreDevice();
            db.setVersion(1);
        }

        // This equality check still fires right after step 0, because it reads the version step 0
        // just set to 1.
        if (db.getVersion() == 1) {
            Log.i(TAG, "upgradeDatebase2-"+db.getVersion());
            String UPDATE_EVENT_SQL = "ALTER TABLE Devices2 ADD cloudFreePwd VARCHAR";
            db.execSQL(UPDATE_EVENT_SQL);
            db.setVersion(2);
        }

        upgradeToVer3(db);

        upgradeToVer4(db);

        upgrageToVer5(db);

        upgrageToVer6(db);

        upgradeToVer7(db);
    }

    private void upgradeToVer3(SQLiteDatabase db) {
        int oldVer = db.getVersion();
        if (oldVer < 3) {
            Log.i(TAG, "upgradeDatebase3-"+db.getVersion());
            String ADD_COLUMN_COVER_PATH = "ALTER TABLE Devices2 ADD devCoverPath TEXT";
            String ADD_COLUMN_COVER_MD5 = "ALTER TABLE Devices2 ADD devCoverMd5 TEXT";
            String ADD_COLUMN_IS_ONLINE = "ALTER TABLE Devices2 ADD isOnline TEXT";
            String ADD_COLUMN_DEV_PLATFORM = "ALTER TABLE Devices2 ADD devPlatform INTEGER";
            String ADD_COLUMN_DEV_COVER_MODE = "ALTER TABLE Devices2 ADD devCoverMode INTEGER";
            String ADD_COLUMN_COVER_NEED_DOWN = "ALTER TABLE Devices2 ADD isCoverNeedDown INTEGER";
            // If any ALTER throws, setVersion(3) is not reached and the exception goes to the
            // caller with the version unchanged.
            db.execSQL(ADD_COLUMN_COVER_PATH);
            db.execSQL(ADD_COLUMN_COVER_MD5);
            db.execSQL(ADD_COLUMN_IS_ONLINE);
            db.execSQL(ADD_COLUMN_DEV_PLATFORM);
            db.execSQL(ADD_COLUMN_DEV_COVER_MODE);
            db.execSQL(ADD_COLUMN_COVER_NEED_DOWN);

            String ADD_COLUMN_ALARM_FROM = "ALTER TABLE Events ADD alarmFrom INTEGER";
            String ADD_COLUMN_DEVICE_NAME = "ALTER TABLE Events ADD deviceName TEXT";
            String ADD_COLUMN_ALARM_IMG = "ALTER TABLE Events ADD alarmImg TEXT";
            db.execSQL(ADD_COLUMN_ALARM_FROM);
            db.execSQL(ADD_COLUMN_DEVICE_NAME);
            db.execSQL(ADD_COLUMN_ALARM_IMG);
            db.setVersion(3);
        }
    }

    private void upgradeToVer4(SQLiteDatabase db) {
        int oldVer = db.getVersion();
        if (oldVer < 4) {
            // Stored devices and channels are cleared through their managers before devType is
            // added; the default gives existing rows, and later inserts that omit devType, the
            // value 0.
            DeviceManager.instance().clearDevices();
            ChannelManager.instance().clearChannels();

            Log.i(TAG, "upgradeDatebase4-"+db.getVersion());
            String ADD_COLUMN_DEV_TYPE = "ALTER TABLE Devices2 ADD devType INTEGER default 0";
            db.execSQL(ADD_COLUMN_DEV_TYPE);
            db.setVersion(4);
        }
    }

    private void upgrageToVer5(SQLiteDatabase db){
        int oldVer = db.getVersion();
        if (oldVer < 5) {
            // Events are emptied through MessageManager, which uses DBHelper's database and lock
            // rather than the db argument, before alarmMsgId and alarmSubType are added.
            MessageManager.instance().deleteAllEvents();
            Log.i(TAG, "upgradeDatebase5-" + db.getVersion());
            String ADD_ALARM_TYPE_CONTENT = "ALTER TABLE channels ADD alarmTypes TEXT";
            String ADD_COLUMN_CLOUD_STATE = "ALTER TABLE channels ADD cloud_state INTEGER";
            String ADD_ALARM_MSG_ID = "ALTER TABLE Events ADD alarmMsgId INTEGER";
            String ADD_ALARM_SUB_TYPE = "ALTER TABLE Events ADD alarmSubType TEXT";
            db.execSQL(ADD_ALARM_TYPE_CONTENT);
            db.execSQL(ADD_COLUMN_CLOUD_STATE);
            db.execSQL(ADD_ALARM_MSG_ID);
            db.execSQL(ADD_ALARM_SUB_TYPE);
            db.setVersion(5);
        }
    }

    private void upgrageToVer6(SQLiteDatabase db) {
        int oldVer = db.getVersion();
        if (oldVer < 6) {
            // The login token comes from a provider looked up by route path; it is both the
            // condition for the conversion below and the key for every encrypt and decrypt call.
            String token = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken();
            // Without a non-empty token no password is converted, yet the columns below are still
            // added and the version still becomes 6.
            if (token != null && token.length() != 0) {
                List<Device> devices = DeviceManager.instance().getAllDevice();
                for (Device device : devices) {
                    // When a device has a cloud-free password, it is encrypted with AesEncrypt256
                    // under the token and written back by serial.
                    String cloudFreePwd = DeviceManager.instance().getCloudFreePwdBySN(device.getSN());
                    if (cloudFreePwd != null && cloudFreePwd.length() != 0) {
                        String encCloundPwd = Easy4IpComponentApi.instance().AesEncrypt256(token, cloudFreePwd);
                        DeviceManager.instance().updateCloudFreePwd(encCloundPwd, device.getSN());
                    }

                    String encryptedAlarmPwd = device.getPassWord();
                    //128加密，旧数据必须用128解密
                    if (encryptedAlarmPwd != null && encryptedAlarmPwd.length() != 0) {
                        // The stored password is decrypted with AesDecrypt and then encrypted
                        // again with AesEncrypt256, both keyed by the token, before being written
                        // back by serial.
                        String orgAlarmPW = Easy4IpComponentApi.instance().AesDecrypt(token, encryptedAlarmPwd);
                        String encCloundPwdNew = Easy4IpComponentApi.instance().AesEncrypt256(token, orgAlarmPW);
                        DeviceManager.instance().updateDevicePwd(encCloundPwdNew, device.getSN());
                    }
                }
            }

            Log.i(TAG, "upgradeDatebase6-" + db.getVersion());
            String ADD_ELECTRIC = "ALTER TABLE channels ADD electric INTEGER";
            String ADD_WIFI_LINK_ENABLE = "ALTER TABLE channels ADD wifiLinkEnable INTEGER";
            String ADD_WIFI_INTENSITY = "ALTER TABLE channels ADD wifiIntensity INTEGER";
            String ADD_WIFI_SSID = "ALTER TABLE channels ADD wifiSSID TEXT";
            String ADD_REMARK = "ALTER TABLE Events ADD remark TEXT";
            db.execSQL(ADD_ELECTRIC);
            db.execSQL(ADD_WIFI_LINK_ENABLE);
            db.execSQL(ADD_WIFI_INTENSITY);
            db.execSQL(ADD_WIFI_SSID);
            db.execSQL(ADD_REMARK);
            db.setVersion(6);
        }
    }

    private void upgradeToVer7(SQLiteDatabase db) {
        int oldVer = db.getVersion();
        if (oldVer < 7) {
            // Last step: adds onlineStatus to channels and sets the version to 7.
            Log.i(TAG, "upgradeDatebase7-"+db.getVersion());
            String ADD_ONLINE_STATUS = "ALTER TABLE channels ADD onlineStatus INTEGER";
            db.execSQL(ADD_ONLINE_STATUS);
            db.setVersion(7);
        }
    }
}
