/*
 * Lazily created singleton that builds each message picture task around the caller's listener and
 * executes it at once. Only loadAlarmThumb and loadDevicePicture return their task, so callers can
 * keep a reference, for instance to call onStopDownLoadPictures later.
 */
package com.mm.android.logic.buss.message;

import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MessageTaskServer{
	private static MessageTaskServer mInstance;
	/**
	 * Created on first call with no locking.
	 */
	public static MessageTaskServer instance() {
		if(mInstance==null){  
			mInstance=new  MessageTaskServer();  
		}
		return mInstance;
	}
	
	public void getCloudPicUrls(Message message, GetCloudPicUrlsTask.OnGetCloudPicUrlsListener listener) {
		GetCloudPicUrlsTask task = new GetCloudPicUrlsTask(message, listener);
		task.execute(new String[]{});
	}
	
	public LoadAlarmThumbTask loadAlarmThumb(Message message, ImageLoader imageLoader, 
			DisplayImageOptions options, ImageView img,
			Handler uiHandler, int nDefaultResId) {
		LoadAlarmThumbTask task = 
				new LoadAlarmThumbTask(message, imageLoader, options, img, uiHandler, nDefaultResId);
		task.execute(new String[]{});
		return task;
	}
	
	public LoadDeviceImageTask loadDevicePicture(Message message, Device device, int channelNum,  LoadDeviceImageTask.OnLoadDeviceImageListener listener) {
		LoadDeviceImageTask task = 
				new LoadDeviceImageTask(device, channelNum, listener);
		// The message's alarm time becomes the centre of the picture query window and must use
		// yyyy-MM-dd HH:mm:ss.
		task.execute(new String[]{message.getAlarmTime()});
		return task;
	}

	
}
