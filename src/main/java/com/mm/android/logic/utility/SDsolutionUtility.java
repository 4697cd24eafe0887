/*
 * Builds per-user storage folders under the external storage root in evocloudip and returns their
 * paths. createDir stores the lowercased username and its MD5 hash in static fields and, when
 * storage is mounted, makes six subfolders under the hashed name. The getters only concatenate
 * strings from that static state. createDir must run first; until then md5name is null and the
 * paths contain "null", except in getThumbPath, which fetches the user name itself.
 */
package com.mm.android.logic.utility;

import android.os.Environment;

import com.mm.android.common.utility.MD5Utility;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public class SDsolutionUtility {
    private static String FirstFolder = "evocloudip";
    private static String[] dirFolder = {"snapshot", "video", "mp4", "thumb", "facedetection", "cache"};
    /**
     * Evaluated once, when the class loads.
     */
    private final static String ALBUM_PATH = Environment.getExternalStorageDirectory() + File.separator + FirstFolder + File.separator;
    private static String md5name;
    private static String mUsername;

    public static void createDir(String username) {

        mUsername = username.toLowerCase();
        try {
            // If hashing fails, the previous md5name is kept, which is null on first use.
            md5name = MD5Utility.getMD5(username.toLowerCase());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            for (int i = 0; i < dirFolder.length; i++) {
                String path = ALBUM_PATH + md5name + File.separator + dirFolder[i] + File.separator;
                File dirEasy4ipFile = new File(path);
                if (!dirEasy4ipFile.exists()) {
                    dirEasy4ipFile.mkdirs();
                }
            }
        }
    }

    public static String getSnapshotPath() {
        return ALBUM_PATH + md5name + File.separator + dirFolder[0] + File.separator;
    }

    public static String getVidoePath() {
        return ALBUM_PATH + md5name + File.separator + dirFolder[1] + File.separator;
    }

    public static String getMp4Path() {
        // Uses the lowercased username rather than its hash, so this path lies outside the folder
        // tree that createDir makes.
        return ALBUM_PATH + mUsername + File.separator + dirFolder[2] + File.separator;
    }

    public static String getThumbPath() {
        if (md5name == null){
            try {
                // When createDir has not run, this hashes the lowercased name from the local user
                // provider, and the value is then shared by every other getter.
                md5name = MD5Utility.getMD5(ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName().toLowerCase());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return ALBUM_PATH + md5name + File.separator + dirFolder[3] + File.separator;
    }


    public static String getFaceDetection(){

        return ALBUM_PATH + md5name + File.separator +dirFolder[4] + File.separator;
    }

    public static String getCachePath(){
        return ALBUM_PATH + md5name + File.separator +dirFolder[5] + File.separator;
    }
}
