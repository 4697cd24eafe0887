/*
 * Static helpers for external storage: recursive deletion of a file or folder tree, creation of a
 * slash-separated folder chain, free-space checks through StatFs, timestamped record and snapshot
 * names, and saving a Bitmap as a JPEG. deleteFolder dispatches to deleteFile or deleteDirectory,
 * which recurses for subfolders. saveBitmapToSDCard calls createFilePath for the target folder
 * before writing. No state is kept between calls.
 */
package com.mm.android.logic.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDCardUtil {
    /**
     * 30 MiB, 31457280 bytes; checkSDCard needs strictly more free space than this.
     */
    public final static long REC_MIN_MEM_SPACE = 30 * 1024 * 1024;
    /**
     * 10 MiB, 10485760 bytes.
     */
    public final static long PIC_MIN_MEM_SPACE = 10 * 1024 * 1024;

    public static boolean deleteFolder(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 判断目录或文件是否存在
        if (!file.exists()) { // 不存在返回 false
            return flag;
        } else {
            // 判断是否为文件
            if (file.isFile()) { // 为文件时调用删除文件方法
                return deleteFile(sPath);
            } else { // 为目录时调用删除目录方法
                return deleteDirectory(sPath);
            }
        }
    }

    private static boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    private static boolean deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // 无法列出目录内容时不删除目录，直接返回 true
        if (files == null) {
            return true;
        }
        // Children are deleted depth first, and the loop stops at the first failure, so a failed
        // child leaves the remaining entries and this folder in place and returns false.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }

        if (!flag) return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean createFilePath(File file, String filePath) {

        File fPath;
        boolean bRet = false;

        // Only the first segment is created here and the rest is handled by recursion, so each
        // segment followed by a slash becomes one folder and a last segment without a trailing
        // slash is not created. For example, null with "/a/b/" strips the leading slash to "a/b/",
        // makes "a", then recurses with "b/" to make "a/b".
        int index = filePath.indexOf("/");
        if (index != -1) {
            if (index == 0) {
                filePath = filePath.substring(index + 1, filePath.length());
                index = filePath.indexOf("/");
            }

            String path = filePath.substring(0, index);

            // With no parent the segment becomes a relative File, and because the leading slash
            // was dropped above, even an absolute input starts from the working directory.
            if (file == null) {
                fPath = new File(path);
            } else {
                fPath = new File(file.getPath() + "/" + path);
            }

            if (fPath.exists() || fPath.mkdir()) {
                if (index < (filePath.length() - 1)) {
                    String exPath = filePath.substring(index + 1, filePath.length());
                    // The recursive result is ignored; the return value reports only whether this
                    // first segment exists or was made.
                    createFilePath(fPath, exPath);
                }
                bRet = true;
            }
        }
        return bRet;
    }

    public static String getSDCardPath() {
        File file = Environment.getExternalStorageDirectory();
        return file.getPath();
    }

    public static boolean isSDCardUseable() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static boolean checkSDCard() {
        File pathFile = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(pathFile.getPath());
        // Free bytes are available blocks times block size. For example, 7680 blocks of 4096 bytes
        // give 31457280, which equals the limit, so the result is false.
        long blockSize = statfs.getBlockSize();
        // 空闲的数据块的数量
        long availableBlocks = statfs.getAvailableBlocks();
        long sdFreeSize = availableBlocks * blockSize;

        return sdFreeSize > REC_MIN_MEM_SPACE;
    }

    public static long SDCardLeft() {
        File pathFile = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(pathFile.getPath());
        long blockSize = statfs.getBlockSize();
        // 空闲的数据块的数量
        long availableBlocks = statfs.getAvailableBlocks();
        long sdFreeSize = availableBlocks * blockSize;

        return sdFreeSize;
    }

    public static String[] createRecordPath(String path, String... key) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

        // Both names share one timestamp with second resolution, so a recording and its thumbnail
        // pair up, and two calls within the same second return the same names. The optional key
        // goes after the .mp4 extension. path is used as given, so it must end with its own
        // separator.
        String fileName = formatter.format(curDate);
        String[] paths = new String[2];
        if (key.length > 0){
            paths[0] = path + fileName + ".mp4" + key[0];
        }else {
            paths[0] = path + fileName + ".mp4";
        }
        paths[1] = path + fileName + ".jpg";
        return paths;
    }

    public static String getFacePicturePath(Context context) {
        String DirName = context.getPackageName();
        // The substring keeps the dot, so package a.b.c gives folder .c; a package name without a
        // dot makes lastIndexOf return -1 and substring throw.
        DirName = DirName.substring(DirName.lastIndexOf("."));
        return SDCardUtil.getSDCardPath() + "/" + DirName + "/" + "facepicture" + "/";

    }

    public static boolean saveBitmapToSDCard(Bitmap bitmap, String filePath) {

        boolean bSaved = false;
        // When external storage is not mounted, nothing is written and false is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            FileOutputStream fos = null;
            File inFile = null;
            String strDir;
            try {
                // The folder part keeps its trailing slash so that createFilePath creates its last
                // segment; the result is not checked, and a missing folder surfaces as
                // FileNotFoundException below.
                strDir = filePath.substring(0, filePath.lastIndexOf('/') + 1);

                if (!createFilePath(null, strDir)) {
                }

                inFile = new File(filePath);
                fos = new FileOutputStream(inFile);

                if (null != bitmap) {
                    // Compresses as JPEG at quality 100; after a failed compress or a null bitmap,
                    // the just-opened file is deleted so that no empty image is left.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        bSaved = true;
                    } else //save fail!
                    {
                        bSaved = false;
                        if (null != inFile) {
                            inFile.delete();//delete the bad picture
                        }
                    }
                } else {
                    bSaved = false;
                    if (null != inFile) {
                        inFile.delete();
                    }
                }

            } catch (FileNotFoundException exception) {
                if (null != inFile) {
                    inFile.delete();
                }
                bSaved = false;
                exception.printStackTrace();
            } catch (Exception e) {
                if (null != inFile) {
                    inFile.delete();
                }
                bSaved = false;
                e.printStackTrace();
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bSaved;
    }
}
