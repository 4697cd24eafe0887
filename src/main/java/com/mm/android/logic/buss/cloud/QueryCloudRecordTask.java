/*
 * Loads one page of cloud recordings, ten per page, for a device channel between a start and an
 * end time. doInBackground first checks the local channel record, where cloud state 2 means open.
 * If the channel is not open, it queries the channel's cloud package. A trial with days left, or a
 * monthly package with Condition 1, marks the channel open in the database. Any other package
 * outcome leaves a status in mResultCode. Recordings are fetched when the channel is open, the
 * package is valid, or the package has expired. The list, mResultCode and the raw server code in
 * mErrorCode go to the listener in onPostExecute.
 */
package com.mm.android.logic.buss.cloud;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.utility.CloudUserData;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCloudRecordTask extends AsyncTask<Void, Void, Void> {

	public interface OnFinishListener {
		void videoGetFinish(ArrayList<CloudVideo> list, int resultCode, int errorCode);
	}

	private int mResultCode;
	private ArrayList<CloudVideo> mCloudVideoList;
	private CloudUserData mCloudUseData;
	private int mPage;
	private String mDeviceSN;
	private int mChannelId;
	private OnFinishListener mOnFinishListener;
	private String mStartTime;
	private String mEndTime;
	private String mDate;
	private int mErrorCode;
	/**
	 * 20000 is the server's success code; the negative codes are local statuses reported to the
	 * listener.
	 */
	private final int SUCCESS = 20000;
	private final int NO_PACKAGE = 404;
	private final int NO_CLOUD_SERVER = -101;
	private final int CLOUD_SERVER_EXPIRE = -103;
	private final int GET_CLOUD_SERVER_FAILED = -102;

	/**
	 * Checked once, just before the record query, so it only takes effect if set before the
	 * background work reaches that point.
	 */
	private boolean mCancelTask = false;

	public QueryCloudRecordTask(OnFinishListener listener, String deviceSN, int channelId, String startTime, String endTime) {
		// Starts as "no cloud service", so a run that sets nothing else reports -101.
		this.mResultCode = -101;
		this.mOnFinishListener = listener;
		this.mStartTime = startTime;
		this.mEndTime = endTime;
		this.mDeviceSN = deviceSN;
		this.mChannelId = channelId;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public void setPage(int page) {
		// Sent to the server as PageNum; it must be set before execute and defaults to 0.
		this.mPage = page;
	}

	@Override
	protected Void doInBackground(Void... params) {
		mCloudVideoList = new ArrayList<CloudVideo>();
		this.mCloudUseData = new CloudUserData();
		// Checks the local database only; when it returns true, the package query and its status
		// codes are skipped.
		boolean cloudOpen = isCloudOpen(mChannelId);
		// The expiry test relies on isCloudPackageExpire having just run. For example, a trial
		// with RemainingDays "0" returns false but sets -103, so the recordings are still queried.
		if (cloudOpen || isCloudPackageExpire() || mResultCode==CLOUD_SERVER_EXPIRE) {
			getVideosfromCloud(mPage);
			Log.i("32752", "query current page : " + mPage);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The listener must be non-null; it is called even when no query was made, with an empty
		// list.
		this.mOnFinishListener.videoGetFinish(mCloudVideoList, mResultCode,mErrorCode);
	}
	public void onSetCancelTask(boolean mCancelTask) {
		this.mCancelTask=mCancelTask;
	}

	/**
	 * 从服务器请求某一页视频列表
	 * 
	 * @param page
	 */
	private void getVideosfromCloud(int page) {
		if(mCancelTask)
			return;
		// The list is created fresh in doInBackground, so it is empty here and the constructor's
		// start time is used.
		int num = mCloudVideoList.size();
		if (num > 0) {
			mStartTime = mCloudVideoList.get(num).getmEndTime();
		}

		mCloudUseData.setStartTime(mStartTime);
		mCloudUseData.setEndTime(mEndTime);
		mCloudUseData.setPageNum(page);
		mCloudUseData.setNumsPerPage(10);

		String resultString = Easy4IpComponentApi.instance().QueryRecord(mDeviceSN, mChannelId, mCloudUseData.toJsonString());
		// The parser appends the parsed recordings to mCloudVideoList and returns the server's
		// status code.
		int tempCode=JsonUtility.parseCloudVideoJson(resultString, mCloudVideoList);
		mErrorCode=tempCode;
		if(mResultCode!=SUCCESS&&mResultCode!=CLOUD_SERVER_EXPIRE){//不覆盖已记录的成功或套餐过期状态
			mResultCode=tempCode;
		}
	}

	/**
	 * 判断云存储套餐是否过期
	 */
	private boolean isCloudPackageExpire(){
		String result = Easy4IpComponentApi.instance().GetCloudPackage(mDeviceSN, mChannelId, "");
		Log.i("nxw",mDeviceSN+result);
		try {
			JSONObject obj = new JSONObject(result);
			// A reply without Result defaults to 404, which is treated as a failed package query
			// (-102); mErrorCode keeps the raw code.
			int resultCode = obj.optInt("Result", 404);
			mErrorCode=resultCode;
			if (resultCode != 20000) {
				mResultCode = GET_CLOUD_SERVER_FAILED;
				return false;
			}else{
				if(obj.has("Channels")){
					JSONArray array = obj.getJSONArray("Channels");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						int channelid =array.getJSONObject(i).optInt("ChannelID");
						if(channelid==mChannelId){
							if(object.optJSONObject("Package")!=null){//试用
								// Only the exact string "0" counts as expired; a missing field
								// gives "" from optString and counts as days remaining.
								String remainDay=array.getJSONObject(i).optJSONObject("Package").optString("RemainingDays");
								if(!"0".equals(remainDay)){
									setCloudOpen(true,mChannelId);
									return true;
								}else{
									mResultCode = CLOUD_SERVER_EXPIRE;
								}
							}else if(object.optJSONArray("Package") != null){//包月
								JSONArray array1=object.getJSONArray("Package");
								// The first package with Condition 1 returns true at once.
								// Otherwise the last package with Condition 2 or 0 decides the
								// code: for example [{Condition:0},{Condition:2}] ends with -101.
								for (int y = 0; y < array1.length(); y++) {
									JSONObject object1=array1.getJSONObject(y);
									if(object1.optInt("Condition")==1){
										setCloudOpen(true,mChannelId);
										return true;
									}
									else if(object1.optInt("Condition")==2){
										mResultCode = NO_CLOUD_SERVER;
									}
									else if(object1.optInt("Condition")==0){
										mResultCode = CLOUD_SERVER_EXPIRE;
									}
								}
							}
						}
					}
				}else{
					// A reply without Channels means no service; a reply whose channels don't
					// include this ID leaves mResultCode unchanged.
					mResultCode = NO_CLOUD_SERVER;
				}
			}

		} catch (JSONException e) {
			// Unparseable package JSON is reported as a failed package query.
			mResultCode = GET_CLOUD_SERVER_FAILED;
			e.printStackTrace();
		}
		return false;
	}

	private boolean isCloudOpen(int channelID) {
		Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(mDeviceSN, channelID);
		if (channel != null && channel.getCloudState() == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Saving cloud state 2 lets the next run's isCloudOpen skip the package query.
	 */
	private void setCloudOpen(boolean cloudState, int channelID) {
		if (cloudState) {
			Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(mDeviceSN, channelID);
			if (channel != null) {
				channel.setCloudState(2);
				ChannelManager.instance().updateChannelCloudState(channel);
			}
		}
	}
}
