/*
 * Runs on a background thread to find a device channel's stored pictures from 30 seconds before to
 * 30 seconds after an alarm time, then downloads them one by one into the cache directory,
 * reporting each stage to an OnLoadDeviceImageListener. doInBackground gets a login handle,
 * queries record files for that window, builds one local .jpg path per result and then calls
 * onDownloadAllPictures. That method walks the results by mCurDownIndex. Each download passes this
 * object as its progress callback; invoke sets mEvent when the reported size is -1, and
 * onDownloadPicture waits on that event. onStopDownLoadPictures sets mIsStopDownLoad and drops the
 * listener, which ends the loop before the next picture.
 */
package com.mm.android.logic.buss.message;

import android.os.AsyncTask;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.logic.buss.login.ILoginStateChangeListener;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.logic.Event;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.android.logic.utility.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LoadDeviceImageTask extends AsyncTask<String, Integer, Integer> implements CB_fDownLoadPosCallBack, ILoginStateChangeListener {
	
	/**
	 * Error types passed as the first argument of onQueryDevImageFailed; the second argument
	 * carries the detailed code.
	 */
	public static final int ERROR_QUERY_PICTURE_FAILED = 2;
	public static final int ERROR_DISCONNECT = 4;
	public static final int ERROR_LOGIN_FAILED = 3;

	/**
	 * Listener calls are made directly from the worker thread (or from the login module for
	 * disconnects), not through onPostExecute. onQueryDevImageSucceed comes before any per-picture
	 * callback.
	 */
	public interface OnLoadDeviceImageListener {
		void onQueryDevImageSucceed(String[] imagePaths,
				NET_RECORDFILE_INFO[] fileInfos);
		void onQueryDevImageFailed(int errorType, int error);
		void onLoadDeviceImageSucceed(String imagePath);
		void onLoadDeviceImageFailed(String imagePath,
				NET_RECORDFILE_INFO fileInfo);
	}

	private OnLoadDeviceImageListener mListener;
	private Device mDevice;
	private int mChannelNum;
	/**
	 * Index of the next picture to download; it is advanced only under mLockIndex in
	 * onDownloadAllPictures.
	 */
	private int mCurDownIndex;
	private int mTotalCount;
	/**
	 * Set by onStopDownLoadPictures; checked before each picture and again at the start of
	 * onDownloadPicture.
	 */
	private boolean mIsStopDownLoad;
	private NET_RECORDFILE_INFO[] mFileInfos;
	private String[] mImagePaths;
	/**
	 * Zero-length array used only as a monitor for the index update.
	 */
	private byte[] mLockIndex = new byte[0];
	/**
	 * Completion flag shared between onDownloadPicture and the invoke callback; it starts unset
	 * and is reset after each successful picture.
	 */
	private Event mEvent = new Event(false);

	public LoadDeviceImageTask(Device device, int channelNum,
			OnLoadDeviceImageListener listener) {
		this.mListener = listener;
		mDevice = device;
		mChannelNum = channelNum;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Integer doInBackground(String... startTimeStrs) {
		// Expects yyyy-MM-dd HH:mm:ss in startTimeStrs[0]; a time of 12:00:00 gives a query window
		// from 11:59:30 to 12:00:30.
		Date startDate = TimeUtils.string2Date(startTimeStrs[0],
				"yyyy-MM-dd HH:mm:ss");
		// 查询前后30秒的图片
		Calendar query_starttimeCal = Calendar.getInstance();
		query_starttimeCal.setTime(startDate);
		query_starttimeCal.add(Calendar.SECOND, -30);
		Date query_startDate = query_starttimeCal.getTime();

		Calendar query_endtimeCal = Calendar.getInstance();
		query_endtimeCal.setTime(startDate);
		query_endtimeCal.add(Calendar.SECOND, 30);
		Date query_endDate = query_endtimeCal.getTime();

		NET_TIME query_startTime = TimeUtils.Date2NetTime(query_startDate);
		NET_TIME query_endtime = TimeUtils.Date2NetTime(query_endDate);

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());

		// Compact timestamp used as the file name prefix, so runs for the same alarm time reuse
		// the same file names.
		String strTime = format.format(startDate);

		String path = SDsolutionUtility.getCachePath();

		// Registered before any early return and detached only by onStopDownLoadPictures, so a
		// disconnect of this device during the run reaches the listener as ERROR_DISCONNECT.
		LoginModule.instance().attachLoginStateChangeListener(this);

		File file = new File(path);
		if (!file.exists()) {
			// If the cache directory can't be created, failure code -1111 is both reported and
			// returned, and the device is never queried.
			if (!file.mkdirs()) {
				OnLoadDeviceImageListener listener = mListener;
				if (listener != null) {
					listener.onQueryDevImageFailed(ERROR_QUERY_PICTURE_FAILED,
							-1111);
				}
				return -1111;
			}
		}
		mTotalCount = 0;
		if (mDevice.getDeviceType() == ParseUtil.VIDEO_DOOR_TYPE){
			// VIDEO_DOOR_TYPE devices get a wake-up call before the login handle is requested;
			// onDownloadPicture repeats this step for every picture.
			Easy4IpComponentApi.instance().DeviceWakeUp(mDevice.getSN(), "");
		}
		LoginHandle loginRet  = LoginModule.instance().getLoginHandle(mDevice);
		long loginHandle = loginRet.handle;
		// A zero handle means login failed; its error code is both reported and returned.
		if (loginHandle == 0) {
			OnLoadDeviceImageListener listener = mListener;
			if (listener != null) {
				listener.onQueryDevImageFailed(ERROR_LOGIN_FAILED,
						loginRet.errorCode);
			}
			return loginRet.errorCode;
		}

		INetSDK.SetDeviceMode(loginHandle, 8, 0);

		INetSDK.SetDeviceMode(loginHandle, 6, 1);

		// One result slot per second of the window: 60 slots for the 60-second span.
		int length = (int) (TimeUtils.NetTimeToSecode(query_endtime) - TimeUtils
				.NetTimeToSecode(query_startTime));
		mFileInfos = new NET_RECORDFILE_INFO[length];
		for (int i = 0; i < length; i++) {
			mFileInfos[i] = new NET_RECORDFILE_INFO();
		}

		// Boxed count handed to the query; its value afterwards is read as the number of files
		// found.
		Integer nMaxLenth = new Integer(-1);
		
		boolean bRet = INetSDK.QueryRecordFile(loginHandle, mChannelNum,
				9, query_startTime,
				query_endtime, null, mFileInfos,
				nMaxLenth, 20000, false);
		// The login reference is released right after the query; each picture download asks for a
		// handle again and releases it.
		LoginManager.instance().release(String.valueOf(mDevice.getId()));
		if (bRet) {
			// mTotalCount drives both the path array and the download loop; index 2, for example,
			// becomes cache path + prefix + "_2.jpg".
			mTotalCount = nMaxLenth;
			mImagePaths = new String[mTotalCount];
			for (int i = 0; i < mTotalCount; i++) {
				String fileName = strTime + "_" + i + ".jpg";
				mImagePaths[i] = path + fileName;
			}

			OnLoadDeviceImageListener listener = mListener;
			if (listener != null) {
				listener.onQueryDevImageSucceed(mImagePaths, mFileInfos);
			}
			// Downloads run synchronously inside doInBackground, so the task stays busy until
			// every picture is done or the stop flag is seen.
			onDownloadAllPictures();
		} else {
			mTotalCount = 0;
			OnLoadDeviceImageListener listener = mListener;
			if (listener != null) {
				listener.onQueryDevImageFailed(ERROR_QUERY_PICTURE_FAILED,
						INetSDK.GetLastError());
			}
		}
		// Returns 0 whether or not the query succeeded; query failure is signalled only through
		// the listener.
		return 0;
	}

	/**
	 * Downloads pictures in index order with a 100 ms pause before and after each one. A stop
	 * request takes effect before the next picture, not during one that is already waiting for
	 * completion.
	 */
	private void onDownloadAllPictures() {
		if (mTotalCount <= 0) {
			return;
		}
		while (true) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			if (mIsStopDownLoad) {
				break;
			}

			synchronized (mLockIndex) {
				onDownloadPicture(mImagePaths[mCurDownIndex], mFileInfos[mCurDownIndex]);
				LoginManager.instance().release(String.valueOf(mDevice.getId()));
				mCurDownIndex++;
				// With 3 files, indexes 0, 1 and 2 are downloaded, and the loop breaks when
				// mCurDownIndex becomes 3.
				if (mCurDownIndex >= mTotalCount) {
					break;
				}
			}
			
			try {
				Thread.yield();
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
		}
	}

	/**
	 * Returns false without a listener call when stopped, when no login handle is available, or
	 * when an old file can't be deleted. A failed start or a timeout calls
	 * onLoadDeviceImageFailed, and any started download returns true.
	 */
	private boolean onDownloadPicture(String imagePath,
			NET_RECORDFILE_INFO fileInfo) {
		if (mIsStopDownLoad) {
			return false;
		}
		if (mDevice.getDeviceType() == ParseUtil.VIDEO_DOOR_TYPE){
			Easy4IpComponentApi.instance().DeviceWakeUp(mDevice.getSN(), "");
		}
		LoginHandle loginRet  = LoginModule.instance().getLoginHandle(mDevice);
		if  (loginRet == null) {
			return false;
		}
		long loginHandle = loginRet.handle;
		if (loginHandle == 0) {
			return false;
		}

		File filePic = new File(imagePath);
		// An existing file with the same name is removed first so the result file holds only this
		// download.
		if (filePic.exists()) {
			if (!filePic.delete()) {
				return false;
			}
		}

		// Passing this makes invoke the progress callback for this download.
		long lPlayHandle = INetSDK.DownloadByRecordFile(loginHandle, fileInfo, imagePath, this);

		if (0 == lPlayHandle) {
			OnLoadDeviceImageListener listener = mListener;
			if (listener != null) {
				listener.onLoadDeviceImageFailed(imagePath, fileInfo);
			}
			return false;
		}

		try {
			synchronized (mEvent) {
				// Waits up to 10 s for invoke to report the end. If invoke has already fired,
				// bSet is set and the wait is skipped.
				if (!mEvent.bSet) {
					mEvent.wait(10000);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The event is reset here so the next picture waits for its own completion; on timeout the
		// partial file is removed before failure is reported.
		if (mEvent.bSet) {
			mEvent.resetEvent();
			OnLoadDeviceImageListener listener = mListener;
			if (listener != null) {
				listener.onLoadDeviceImageSucceed(imagePath);
			}
		} else {
			File deleteF = new File(imagePath);
			if (deleteF.exists()) {
				deleteF.delete();
			}
			OnLoadDeviceImageListener listener = mListener;
			if (listener != null) {
				listener.onLoadDeviceImageFailed(imagePath, fileInfo);
			}
		}

		// The download handle is stopped in both outcomes.
		INetSDK.StopDownload(lPlayHandle);
		return true;
	}

	/**
	 * Detaches the login listener registered in doInBackground. Callbacks read mListener into a
	 * local first, so one already past its null check can still run.
	 */
	public void onStopDownLoadPictures() {
		LoginModule.instance().detachLoginStateChangeListener(this);
		mIsStopDownLoad = true;
		if (mListener != null) {
			mListener = null;
		}
	}

	// A download size of -1 signals that the download has finished
	@Override
	public void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize) {
		// Progress reports with other sizes are ignored; only completion wakes the waiting thread.
		if (dwDownLoadSize == -1) {
			synchronized (mEvent) {
				mEvent.setEvent();
				mEvent.notify();
			}
		}
	}

	@Override
	public void onDisconnect(String devSN, int devPort) {
		OnLoadDeviceImageListener listener = mListener;
		// Only disconnects of this task's device, matched by serial number, are reported, as
		// ERROR_DISCONNECT with code 0.
		if(mDevice != null && devSN.equals(mDevice.getSN()) && listener != null){
			listener.onQueryDevImageFailed(ERROR_DISCONNECT, 0);
		}
	}

	@Override
	public void onBeforeLogout(String deviceSN) {
		
	}
}
