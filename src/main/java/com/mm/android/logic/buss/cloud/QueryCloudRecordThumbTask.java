/*
 * Resolves the thumbnail URL of one cloud recording and shows it in an ImageView. In the
 * background it builds request JSON from the CloudVideo, asks the API for a picture URL list and
 * parses one URL out of it. It stores that URL on the video and sets the video's query flag to
 * false. Displaying the image is posted to the supplied Handler, so ImageLoader runs on that
 * handler's thread rather than on the background thread.
 */
package com.mm.android.logic.buss.cloud;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QueryCloudRecordThumbTask extends AsyncTask<String, Integer, Integer> {

	private Handler mHandler;
	private ImageView mImageView;
	private CloudVideo mCloudVideo;
	private ImageLoader mImageLoader;
	private String mUrl;
	private DisplayImageOptions mOptions;

	public QueryCloudRecordThumbTask(Handler handler, CloudVideo cloudVideo, ImageView imageView, ImageLoader imageLoader, DisplayImageOptions options) {
		this.mHandler = handler;
		this.mCloudVideo = cloudVideo;
		this.mImageView = imageView;
		this.mImageLoader = imageLoader;
		this.mOptions = options;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// An empty string means no request could be built for this video, so nothing is queried
		// and -1 is returned.
		String info = JsonUtility.parseCloudVideoThumbToJson(mCloudVideo);
		if (!"".equals(info)) {
			String result = Easy4IpComponentApi.instance().GetPictureUrlList(info);
			Log.i("getpictureresult", result);
			mUrl = JsonUtility.parseJsonToURL(result);
			Log.i("geturl", mUrl);
			// The URL and the false query flag are stored whether or not a URL was found.
			mCloudVideo.setmImgURL(mUrl);
			mCloudVideo.setmIsQueryURL(false);
			if (!mUrl.equals("")) {
				// Views must only be touched on the UI thread, so mHandler must belong to it.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mImageLoader.displayImage(mUrl, mImageView, mOptions);
					}
				});

			}
			// 1 is returned even when the parsed URL is empty and no image is displayed.
			return 1;
		} else {
			Log.i("getpictureresult", "error");
			return -1;
		}
	}
}
