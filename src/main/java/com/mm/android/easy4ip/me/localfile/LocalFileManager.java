/*
 * Keeps process-wide lists of recorded video files, their preview pictures and snapshot photos,
 * and refills them with FileUtils.getFilePath scans of the SD video and snapshot directories.
 * Callers get the shared instance with get(context), which also stores the context later used for
 * scans and MediaStore lookups, then call updateData or one of its halves before reading. Getters
 * hand out the lists themselves, so a later refresh or delete changes what callers already hold.
 * Selection helpers turn an adapter's BitSet into paths, delete methods remove files from disk and
 * from the lists, and the static helpers build timestamp-named paths for new captures.
 */
package com.mm.android.easy4ip.me.localfile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mm.android.common.utility.FileUtils;
import com.mm.android.logic.utility.SDsolutionUtility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;

public class LocalFileManager {

    // 视频文件后缀名
    public static final String VIDEO_END = ".dav";

    // 图片文件后缀名
    public static final String PHOTO_END = ".jpg";

    // mp4 文件后缀名
    public static final String VIDEO_MP4END = ".mp4";

    /**
     * Snapshot photo paths; the selection helpers index this list with the same BitSet as
     * mPhotoThumbs, so the two are read position by position.
     */
    private ArrayList<String> mPhotoPaths;

    private ArrayList<String> mPhotoThumbs;

    // 存放抓图分组信息，组名和组内所有图片地址信息
    private HashMap<String, ArrayList<String>> mHashMap = new HashMap<String, ArrayList<String>>();

    private ArrayList<String> mVideoPaths;

    private ArrayList<String> mVideoPicPaths; // 视频图片

    private ArrayList<String> mVideoPicThumbs;

    public LocalFileManager() {
        mPhotoPaths = new ArrayList<String>();
        mPhotoThumbs = new ArrayList<String>();
        mVideoPaths = new ArrayList<String>();
        mVideoPicPaths = new ArrayList<String>();
        mVideoPicThumbs = new ArrayList<String>();
    }

    /**
     * Static and overwritten by every get call, so scans and thumbnail lookups use whichever
     * context was passed last.
     */
    private static Context mContext;

    private static LocalFileManager instance;

    public static synchronized LocalFileManager get(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new LocalFileManager();
        }
        return instance;
    }

    public void updateData() {
        updateVideoData();
        updatePhotoData();
    }

    public void updateVideoData() {
        mVideoPaths.clear();
        mVideoPicPaths.clear();
        mVideoPicThumbs.clear();
        // The lists are cleared in place rather than replaced, so references already handed out by
        // the getters see the new contents.
        FileUtils.getFilePath(mContext, SDsolutionUtility.getVidoePath(), mVideoPaths, mVideoPicPaths, mVideoPicThumbs, VIDEO_END, VIDEO_MP4END, PHOTO_END);
    }

    public void updatePhotoData() {
        mPhotoPaths.clear();
        mPhotoThumbs.clear();
        FileUtils.getFilePath(mContext, SDsolutionUtility.getSnapshotPath(), mPhotoPaths, mPhotoThumbs, mHashMap, PHOTO_END);
    }

    public ArrayList<String> getVideoThumbPaths() {
        return mVideoPicThumbs;
    }

    public String getPhotoPath(int pos) {
        return mPhotoPaths.get(pos);
    }

    public ArrayList<String> getPhotoPaths() {
        return mPhotoPaths;
    }

    public ArrayList<String> getPhotoThumbsPath() {
        return mPhotoThumbs;
    }

    public ArrayList<String> getPhotoSelectPaths(String name) {
        return mHashMap.get(name);
    }

    public ArrayList<String> getVideoPaths() {
        return mVideoPaths;
    }

    public ArrayList<String> getVideoPicPaths() {
        return mVideoPicPaths;
    }

    public ArrayList<String> getSelectedPhotos(BitSet selectSet) {
        // BitSet.size() counts allocated bits in multiples of 64, not set bits, so a default
        // BitSet passes this check for up to 64 paths. The loop runs from the last index down, so
        // bits 0 and 2 over paths [a, b, c] give [c, a].
        if (selectSet.size() < mPhotoPaths.size()) {
            throw new IllegalStateException("exception compare selected state size & path list size");
        }
        ArrayList<String> path = new ArrayList<String>();
        for (int i = mPhotoPaths.size() - 1; i >= 0; i--) {
            if (selectSet.get(i)) {
                path.add(mPhotoPaths.get(i));
            }
        }
        return path;
    }

    public ArrayList<String> getSelectedPhotoThumbs(BitSet selectSet) {
        // Walks in the same reverse order as getSelectedPhotos, so for lists of equal length the
        // two results line up entry for entry, which deletePhotos depends on.
        if (selectSet.size() < mPhotoThumbs.size()) {
            throw new IllegalStateException("exception compare selected state size & path list size");
        }
        ArrayList<String> path = new ArrayList<String>();
        for (int i = mPhotoThumbs.size() - 1; i >= 0; i--) {
            if (selectSet.get(i)) {
                path.add(mPhotoThumbs.get(i));
            }
        }
        return path;
    }

    public ArrayList<String> getSelectedVideos(BitSet selectSet) {
        if (selectSet.size() < mVideoPaths.size()) {
            throw new IllegalStateException("exception compare selected state size & path list size");
        }
        ArrayList<String> path = new ArrayList<String>();
        for (int i = mVideoPaths.size() - 1; i >= 0; i--) {
            if (selectSet.get(i)) {
                path.add(mVideoPaths.get(i));
            }

        }
        return path;
    }

    public void exportVideos(BitSet selectSet) {
    }

    public void deleteVideos(ArrayList<String> urls) {
        for (String url : urls) {
            File file = new File(url);
            // The companion picture is the text before the first dot plus .jpg, matching the
            // shared stem that createRecordPath gives a recording: /sd/v/123.dav pairs with
            // /sd/v/123.jpg.
            String[] temp = url.split("\\.");
            File filePic = new File(temp[0] + ".jpg");
            // List.remove(Object) drops only the first equal entry and ignores absent ones, so the
            // lists are updated whether or not the files still exist.
            mVideoPaths.remove(url);
            mVideoPicPaths.remove(temp[0] + ".jpg");
            mVideoPicThumbs.remove(getThumbPath(mContext, temp[0] + ".jpg"));

            if (file.exists()) {
                file.delete();
            }
            if (filePic.exists()) {
                filePic.delete();
            }
        }
    }

    /**
     * Looks up the image's MediaStore row by its DATA path, then the thumbnail row by that image
     * ID, and returns the thumbnail's path; when no thumbnail row is found, or the resolver
     * returns no cursor, the given path itself comes back.
     */
    private String getThumbPath(Context context, String path) {
        int imageId = -1;
        String thumbPath = path;
        String whereClauseId = MediaStore.Images.Media.DATA + " = ?";
        ContentResolver cr = context.getContentResolver();
        Cursor cursorId = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, whereClauseId, new String[] { path }, null);
        if (cursorId != null) {
            if (cursorId.moveToFirst()) {
                imageId = cursorId.getInt(cursorId.getColumnIndex("_ID"));
            }
            cursorId.close();
            String whereClauseThumb = MediaStore.Images.Thumbnails.IMAGE_ID + " = '" + imageId + "'";
            Cursor cursorThumb = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Thumbnails.DATA }, whereClauseThumb, null, null);
            if (cursorThumb != null) {
                if (cursorThumb.moveToFirst()) {
                    thumbPath = cursorThumb.getString(cursorThumb.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                }
                cursorThumb.close();
            }
        }

        return thumbPath;
    }

    public void deletePhotos(ArrayList<String> urls, ArrayList<String> thumbUrls) {
        // urls and thumbUrls are read by the same index, so thumbUrls must be at least as long;
        // only entries whose file still exists are removed from the lists and from their group in
        // mHashMap, and that group must be present.
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            String thumbUrl = thumbUrls.get(i);
            File file = new File(url);
            if (file.exists()) {
                mPhotoPaths.remove(url);
                file.delete();

                String name = FileUtils.getPathName(url);
                mHashMap.get(name).remove(url);

                mPhotoThumbs.remove(thumbUrl);
            }
        }
    }

    public static String createSnapPath() {
        // The timestamp has one-second resolution, so two snapshots taken in the same second get
        // the same path.
        return SDsolutionUtility.getSnapshotPath() + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + LocalFileManager.PHOTO_END;
    }

    /**
     * 
     * 创建录像的时候，需要同时存储缩略图
     * 
     */
    public static String[] createRecordPath() {
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Both paths share one timestamp stem, which is how deleteVideos later finds the picture
        // by swapping the extension.
        String[] paths = { SDsolutionUtility.getVidoePath() + date + LocalFileManager.VIDEO_END, SDsolutionUtility.getVidoePath() + date + LocalFileManager.PHOTO_END };
        return paths;
    }

}
