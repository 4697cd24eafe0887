package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;

import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lcsdk.rest.RestApi;

import java.lang.ref.WeakReference;

/**
 * 此类用来对设备端已存储的文件进行下载
 */
public class LCSDK_Download
{
	private static final String tag = "LCSDK";
	/**
	 * Static, so setTimeOut applies to every later download from any instance and from both
	 * startDownload variants.
	 */
	private static int mTimeOut = 1000;

	private int mId;
	private String mPSK;
	private int mHlsType;
	private boolean mIsEncrypt;
	private String mFilePath;
	/**
	 * Generation counter, bumped by every start and stop. Replies carrying an older value are
	 * dropped. Example: start (tag 1), then stop (tag 2): the URL reply for tag 1 is ignored.
	 */
	private int mDownloadTag =0;
	private MyHandler myHandler;

	public LCSDK_Download()
	{
		myHandler = new MyHandler(this);
	}

	public static void setTimeOut(int value)
	{
		Logger.d(tag, "LCSDK_Download set download timeout" + value);
		mTimeOut = value;
	}

	static class MyHandler extends Handler
	{
		private WeakReference<LCSDK_Download> mWeakDownload;
		public MyHandler(LCSDK_Download download)
		{
			// The handler holds the download only weakly, so a pending reply does not keep it
			// alive. If it was collected, the reply is dropped.
			mWeakDownload = new WeakReference<LCSDK_Download>(download);//防止内存泄漏
		}
		@Override
		public void handleMessage(Message msg)
		{
			Logger.d(tag, "receive the msg");

			LCSDK_Download download = mWeakDownload.get();
			if (download == null) 
			{
				Logger.d(tag, "LCSDK_Download mWeakDownload.get() is null");
				return;
			}

			// The tag sent with the URL request comes back in msg.arg2. Only the reply to the
			// latest start may begin a download.
			if(download.mDownloadTag != msg.arg2)
			{
				Logger.d(tag, "LCSDK_Download,not newest download,maybe call startDownload or stopDownload many times");
				return;
			}


			// The message object is cast without a check and must be a ResponseData.
			GenerateRecordUrlById_inside.ResponseData data = (GenerateRecordUrlById_inside.ResponseData) msg.obj;
			download.startDownloadInside(data.url,data.token);

			super.handleMessage(msg);
		}
	}

	private void startDownloadInside(String url, String token)
	{
		boolean retval = false;
		String host = "";

		// A missing url, file path, or key when encryption is on is reported to the listener as
		// state 99 with "-1". No download is started.
		if(url == null || mFilePath == null || (mIsEncrypt && mPSK == null)) 
		{
			Logger.d(tag, "LCSDK_Download, get url error! param is null");
			if(null != mListener)
			{
				mListener.onDownloadState(mId, "-1", 99);
			}
		}
		else
		{
			// A url that is only digits with an optional leading minus, e.g. "-5", is a result
			// code from the older service. It is forwarded to the listener with state 99 and not
			// downloaded.
			boolean isOldVersion = url.matches("^-?\\d+$");//老版本是整数字，新版本是jsonStr
			if(isOldVersion)
			{
				if(null != mListener)
				{
					mListener.onDownloadState(mId, url, 99);
				}
			}
			else
			{
				host = RestApi.getInstance().getHost();
				Logger.d(tag, "LCSDK_Download,mId,FilePath,url,host,hlsType"+mId+mFilePath+url+host+mHlsType);
				retval = DownloadManager.startDownload(mId, mFilePath, url, host,
						mHlsType, mIsEncrypt, mPSK, 1,mTimeOut,"",token);
				if(!retval && (null != mListener))
				{
					Logger.d(tag, "LCSDK_Download, retval of startDownload is false");
					mListener.onDownloadState(mId, "-1", 99);
				}
			}
		}
		return;
	}
	
	/**
	 * 设备录像文件下载，与stopDownload配合使用
	 * 
	 * @param id
	 * 			   下载序号
	 * @param deviceSn
	 * 		 	   设备序列号
	 * @param channelId
	 * 			   通道号
	 * @param recordId
	 *             录像ID
	 * @param cloudRecordType
	 * 			   云录像类型
	 * @param region
	 * 			   区域
	 * @param recordPath 
	 * 			   录像路径
	 * @param hlsType
	 * 			   hls类型
	 * @param filePath
	 * 				保存路径
	 * @param isEncrypt
	 *               是否加密
	 * @param PSK
	 *               加密密钥
	 */
	public void startDownload(int id, String deviceSn, int channelId, long recordId,String cloudRecordType,
			String region, String recordPath,int hlsType, String filePath, boolean isEncrypt, String PSK)
	{
		Logger.d(tag, "LCSDK startDownload start");
		mDownloadTag++;
		mId = id;
		mHlsType = hlsType;
		mFilePath = filePath;
		mIsEncrypt = isEncrypt;
		 
		
		// The key is kept only when encryption is requested; otherwise it is null.
		mPSK = (!(isEncrypt)) ? null : PSK;
		
		com.lorreno.lcsdk.rest.RestApi.getInstance().queryGenerateRecordUrlById(deviceSn,channelId,recordId,
				cloudRecordType,region,recordPath,mDownloadTag,mId,myHandler);
	}

	/**
	 * 录像文件下载，与stopDownload配合使用
	 *
	 * @param index
	 * 			   下载序号
	 * @param m3u8
	 * 			   m3u8地址
	 * @param slicePrefix
	 * 			   slice地址的前缀
	 * @param hlsType
	 * 			   hls类型
	 * @param amazonS3JsonStr
	 * 			   amazon的json字符串
	 * @param filePath
	 * 			  保存路径
	 * @param isEncrypt
	 *            是否加密
	 * @param psk
	 *            加密密钥
	 */
	public static boolean startDownload(int index, String m3u8, String slicePrefix,int hlsType,
			String amazonS3JsonStr, String filePath, boolean isEncrypt, String psk)
	{
		Logger.d(tag, "Easy4ipSDK_Download, index : " + index + ",FilePath : " + filePath 
				+ ",url : " + m3u8 + ",amazonS3JsonStr : " + amazonS3JsonStr
						+ ",host : " + slicePrefix + ",hlsType : " + hlsType);

		String PSK_tmp = (!(isEncrypt)) ? null : psk;

		// This static variant takes its token from RestApi, not from a URL query. It has no tag
		// check, so any call starts a download immediately.
		String token = RestApi.getInstance().getToken();
		return DownloadManager.startDownload(index, filePath, m3u8,
				slicePrefix, hlsType, isEncrypt, PSK_tmp, 1,mTimeOut,amazonS3JsonStr,token);
	}

	/**
	 * 停止录像文件下载<br>
	 * 
	 * @param idx
	 * 			   下载序号
	 * @return 成功返回 true,失败返回 false
	 */
	public boolean stopDownload(int idx)
	{
		// Bumping the tag here makes any URL reply still pending for an earlier start be ignored.
		mDownloadTag++;
		Logger.d(tag, "LCSDK_Download stopDownload" + idx);
		return DownloadManager.stopDownload(idx);
	}
	
	/**
	 * 添加录像文件下载的监听者<br>
	 * 
	 * @param listener
	 * 			   接口类型{@link LCSDK_DownloadListener} <br>
	 * @return 添加成功返回 true<br>
	 *         添加失败返回 false
	 */
	private static LCSDK_DownloadListener mListener;
    public static boolean setListener(LCSDK_DownloadListener listener)
    {
		// mListener is static and shared by all instances, and the same listener is also
		// registered with DownloadManager. destroyListener clears both, so error reports from
		// startDownloadInside stop reaching this one.
		mListener = listener;
        return DownloadManager.setListener(listener);
    }

	/**
	 * 删除录像文件下载的监听者<br>
	 */
	public static void destroyListener(){
		mListener = null;
        DownloadManager.destroyListener();
    }
}
