package com.mm.android.logic.buss.message;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.logic.db.CloudResourceInfo;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.db.MessageManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Fetches the thumbnail of a cloud alarm that has none yet: the alarm's cloud resources, then the
 * download address of its first thumbnail, which is kept with the message (and in the Events
 * table) and shown in the row's image view if that view still shows the same row (its tag is the
 * position the task was started for).
 */
public class LoadAlarmThumbTask extends AsyncTask<String, Integer, String> {
    private final Message mMessage;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mOptions;
    private final ImageView mImageView;
    private final Handler mUiHandler;
    private final int mPosition;
    private volatile boolean mCanceled;

    public LoadAlarmThumbTask(Message message, ImageLoader imageLoader, DisplayImageOptions options, ImageView imageView,
                              Handler uiHandler, int position) {
        mMessage = message;
        mImageLoader = imageLoader;
        mOptions = options;
        mImageView = imageView;
        mUiHandler = uiHandler;
        mPosition = position;
    }

    /** The thumbnail is no longer shown when it arrives. */
    public void onCancelTask() {
        mCanceled = true;
        cancel(false);
    }

    @Override
    protected String doInBackground(String... params) {
        if (mMessage.getThumbs() == null || mMessage.getThumbs().size() == 0) {
            String result = Easy4IpComponentApi.instance().QueryPicRecordInfo(mMessage.getDeviceSN(),
                    String.valueOf(mMessage.getChannelNum()), mMessage.getAlarmId(), "");
            if (ParseUtil.parseJSONToResult(result) != ErrorHelper.SUCCESS) {
                return "";
            }
            ParseUtil.parseCloudResourceInfo(mMessage, result);
        }
        List<CloudResourceInfo> thumbs = mMessage.getThumbs();
        if (mCanceled || thumbs == null || thumbs.size() == 0) {
            return "";
        }
        String result = Easy4IpComponentApi.instance().GetPictureUrlList(GetCloudPicUrlsTask.makePathsBody(thumbs.subList(0, 1)));
        List<String> urls = GetCloudPicUrlsTask.parseUrls(result);
        if (urls.isEmpty() || urls.get(0).length() == 0) {
            return "";
        }
        mMessage.setAlarmImg(urls.get(0));
        MessageManager.instance().updateAlarmThumbByID(mMessage.getAlarmMsgId(), urls.get(0));
        return urls.get(0);
    }

    @Override
    protected void onPostExecute(final String url) {
        if (mCanceled || url.length() == 0) {
            return;
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                Object tag = mImageView.getTag();
                if (tag instanceof Integer && (Integer) tag == mPosition) {
                    mImageLoader.displayImage(url, mImageView, mOptions);
                }
            }
        });
    }
}
