/*
 * Drives playback of recordings stored on the device. It queries one day's record files on a
 * background task, caches each day's result, and turns results and player events into view and
 * window state. Player events arrive as Messages in onHandleMessage, and the query callback
 * reposts its work onto the same player handler, so view changes run there. openChannel is the
 * entry point for a date: it reuses a cached entry when the channel has not changed and otherwise
 * starts a query. The query start and its callback share isFirstQuery and mQueryStartTime, and the
 * seek-bar callbacks rebuild window 0 from the cached entry before seeking.
 */
package com.mm.android.easy4ip.devices.play.controller;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Interface.IWindowListener;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.api.IPlayDeviceView;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.buss.queryrecord.QueryRecordFileTask;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.play.control.PlayerManager;
import com.mm.android.logic.play.control.playback.PlaybackWinCell;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.PlaybackDeviceCache;
import com.mm.android.logic.utility.TimeUtils;
import com.mm.progressbar.timebar.DateSeekBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class PlayPlaybackDeviceController extends PlayBaseController implements
		DateSeekBar.OnDateSeekBarChangeListener, QueryRecordFileTask.OnQueryRecordResultListener
{
	/**
	 * View for the device-playback widgets: the time bar, the state layouts and the per-date
	 * cache.
	 */
	IPlayDeviceView mPlayDeviceView;

	/**
	 * Only one query task is kept; cancelQueryRecordFileTask cancels it and clears it before
	 * fetchDeviceRecord stores a new one.
	 */
	private QueryRecordFileTask queryRecordFileTask;

	// 首次查询时新建窗口单元，否则沿用已有的窗口单元
	private boolean             isFirstQuery;

	/**
	 * Holds the outcome of the last result passed to notifyQueryResult.
	 */
	private boolean mQueryState = false;

	/**
	 * Start time of the latest query. The callback for error -2147483624 uses it to pick the date
	 * under which a no-record entry is cached.
	 */
	private NET_TIME mQueryStartTime;

	public PlayPlaybackDeviceController(IPlayView playView,
										IPlayDeviceView playDeviceView,
										Easy4ipPlayer easy4ipPlayer) {
		super(playView, easy4ipPlayer);
		this.mPlayDeviceView = playDeviceView;
	}

	@Override
	public void onHandleMessage(Message msg) {
		// Each message carries a Bundle holding the window index under "num" and a text under
		// "textName". For failure texts only the piece before the first "-" is shown, so
		// "Disconnected - Cam - Ch" shows "Disconnected ".
		Bundle bundle = msg.getData();
		int winIndex = msg.getData().getInt("num");
		String textName = msg.getData().getString("textName");
		switch (msg.what) {
			// The sound state is applied before playSuccess, and then e-zoom, the time bar and the
			// date picker are restored; openChannel and onControlClick disable the date picker.
			case PlayerManager.MSG_PLAY_SUCCUSS:
				mEasy4ipPlayer.setSoundOpen(isSoundOpen(winIndex));
				mEasy4ipPlayer.playSuccess(winIndex);
				mPlayWindow.enableEZoom(winIndex);
				mPlayDeviceView.upDateTimeBar(winIndex);
				mPlayView.enableDateView(true);
				break;
			case PlayerManager.MSG_PLAY_FAIL:
				mEasy4ipPlayer.playFailed(winIndex);
				updatePlayBtn(winIndex);
				String[] info1 = textName.split("-");
				if (info1 != null) {
					mPlayView.showToastInfo(info1[0]);
				}
				mPlayView.enableDateView(true);
				break;
			case PlayerManager.MSG_PLAY_FINISH:
				mPlayDeviceView.upDateTimeBar(winIndex);
				updatePlayBtn(winIndex);
				break;
			// Messages 108 and 109 both route to notifyQueryResult. fetchDeviceRecord posts 109
			// with an error text when the channel or device is missing.
			case 108:
				notifyQueryResult(winIndex, textName, true);
				break;
			case 109:
				notifyQueryResult(winIndex, textName, false);
				break;
			// Message 301 is posted by onDisConnect. It stops window 0 before showing the leading
			// piece of the disconnect text.
			case 301:
				mEasy4ipPlayer.getPlaybackDeviceManager().stopWindow(0, "");
				String[] info = textName.split("-");
				if (info != null) {
					mPlayView.showToastInfo(info[0]);
				}
				updatePlayBtn(winIndex);
				break;

			// Message 700 brings a ready cache entry under "DeviceCache" and the date key under
			// "DateString", and passes them to the view.
			case 700:
				PlaybackDeviceCache deviceCache = (PlaybackDeviceCache) bundle
						.get("DeviceCache");
				String dateString = (String) bundle.get("DateString");
				mPlayDeviceView.updateCache(dateString, deviceCache);
				break;
			default:
				break;
		}
	}

	/**
	 * Sets the view after a query. Success hides the state and failure layouts and refreshes the
	 * time bar. Failure shows the leading text piece, resets window 0's icon while in device mode,
	 * and shows either the no-video state or the failed-to-load state; tapping the failed-to-load
	 * state reaches reLoad through commonClick.
	 */
	private void notifyQueryResult(int winIndex,String textName,boolean isSuccess) {

		mPlayDeviceView.setLoadingPbGone();
		mQueryState = isSuccess;

		mPlayView.enableDateView(true);
		mPlayDeviceView.showDateBar(isSuccess);
		mPlayDeviceView.showProgress(false);

		if (isSuccess) {
			mPlayDeviceView.showStateLayout(false);
			mPlayDeviceView.showFailLoad(false);
			mPlayDeviceView.upDateTimeBar(winIndex);
			mPlayDeviceView.setCloudDateTabViewVisible(true);
		} else {
			String[] info = textName.split("-");
			if (info != null) {
				mPlayView.showToastInfo(info[0]);
			}

			if (mEasy4ipPlayer.getCurMode() == AppConstant.PLAYBACK_DEVICE_MODE) {
				mEasy4ipPlayer.getPlaybackDeviceManager().setIconMode(
						PlayerManager.WIN_STATES.NONE, 0, "");
			}
			// Exact match with the localized no-record text; openChannel passes this text when the
			// cached entry has no cell.
			if (textName.equals(mPlayView.getContext().getString(R.string.playback_no_record))){
				mPlayDeviceView.setCloudDateTabViewVisible(true);
				mPlayDeviceView.showStateLayout(true);
				mPlayDeviceView.showStateNoVideo(true);
			}else{
				mPlayDeviceView.setCloudDateTabViewVisible(true);
				mPlayDeviceView.showStateLayout(true);
				mPlayDeviceView.showFailLoad(true);
			}
		}

		// The key is the device SN followed by the channel number as text, so SN "ABC" with
		// channel 2 gives "ABC2". A missing key counts as no cloud video. mPlayView must be a
		// PlayActivity for this cast.
		HashMap<String, Boolean> mCalendarVideoMap = ((PlayActivity) mPlayView).getCalendarVideoMap();
		String currentDeviceSn = mEasy4ipPlayer.getCurrentDevice().getSN();
		int currentChannelNum = mEasy4ipPlayer.getCurrentChannel().getNum();
		String currentChannelNumStr = (currentChannelNum) + "";
		Boolean hasCloudVideo = mCalendarVideoMap.get(currentDeviceSn + currentChannelNumStr);

		if (hasCloudVideo != null && hasCloudVideo) {

			mPlayView.showPlaybackModeBtn(true);
		} else {
			mPlayView.showPlaybackModeBtn(false);
		}

	}

	/**
	 * Only the selected window drives the play button; events for other windows leave it
	 * unchanged.
	 */
	private void updatePlayBtn(int winIndex) {
		if (winIndex == mPlayWindow.getSelectedWindowIndex()) {
			mPlayView.changePlayState(winIndex, isPlaying(winIndex));
		}
	}

	/**
	 * Status 0 counts as playing and every other value as not playing, which matches
	 * updatePlayBtnAsync.
	 */
	public boolean isPlaying(int winIndex) {
		int playStatus = mPlayWindow.getPlayerStatus(winIndex);
		return playStatus == 0;
	}

	/**
	 * 状态改变，切换播放和暂停状态
	 *
	 * @param status
	 */
	public void updatePlayBtnAsync(final int status) {
		// Always targets window 0. Status 0 shows playing, 1 to 4 show paused, and any other value
		// leaves the button unchanged.
		switch (status) {
			case 0:
				mPlayView.changePlayState(0, true);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				mPlayView.changePlayState(0, false);
				break;
			default:
				break;
		}

	}

	// 打开回放通道
	public void openChannel(String date) {
		// Turns message posting on and disables the date picker until a result arrives. The cache
		// is looked up by the view's current date, while the record date is set from the argument.
		mEasy4ipPlayer.getPlaybackDeviceManager().setIsPostMsg(true);
		mPlayView.enableDateView(false);
		mEasy4ipPlayer.getHandler().removeMessages(300);
		mEasy4ipPlayer.getPlaybackDeviceManager().setRecordDate(date);
		PlaybackDeviceCache deviceCache = ((PlayActivity) mPlayView).getCacheDevice(mPlayView.getCurDate());

		// There are three paths. A cached entry without a cell means an earlier query found
		// nothing, so no-record is reported without querying. A cached entry for the same channel
		// is replayed. Anything else starts a query.
		if (deviceCache != null) {// 已经有设备回放缓存
			if (deviceCache.getCell() == null) {// 但是未查询到录像
				Log.i("32752", "deviceCache != null but getCell == null -> no record");
				Bundle bundle = new Bundle();
				bundle.putInt("num", 0);
				bundle.putString("textName", mPlayView.getContext().getString(R.string.playback_no_record));

				notifyQueryResult(0, mPlayView.getContext().getString(R.string.playback_no_record), false);

			} else {

				int selectWindowIndex = mPlayWindow.getSelectedWindowIndex();

				// Outside preview mode, switches to device playback and rebuilds window 0 from the
				// cached cell and time range. The cell is then also attached to the selected
				// window before success is reported.
				if (mEasy4ipPlayer.getCurrentChannel().equals(deviceCache.getChannel())) {// 通道未切换，直接播放
					Log.i("32752", "deviceCache != null & getCell != null & same channel -> notifyQueryResult");
					if (mEasy4ipPlayer.getCurMode() != AppConstant.PREVIEW_MODE) {
						mPlayView.changePlayMode(AppConstant.PLAYBACK_DEVICE_MODE);
						mPlayWindow.addFlag(0, "winCell", deviceCache.getCell());// 更新当前条状态
						mEasy4ipPlayer.getPlaybackDeviceManager().addCamera(0, deviceCache.getChannel(), deviceCache.getStartTime(),
								deviceCache.getEndTime(), deviceCache.getPlaybackType(), deviceCache.getRecordType());
					}
					mPlayWindow.addFlag(selectWindowIndex, "winCell", deviceCache.getCell());
					notifyQueryResult(selectWindowIndex, "", true);
				} else {// 通道已切换，查询录像
					Log.i("32752", "deviceCache != null & getCell != null but channel is not same -> go2FetchDeviceReord");
					go2FetchDeviceReord(date);
				}

			}

		} else {// 无设备回放缓存，查询录像
			Log.i("32752", "deviceCache == null -> go2FetchDeviceReord");
			go2FetchDeviceReord(date);
		}
	}

	/**
	 * Setting isFirstQuery makes the next result for the current day build a new cell. The range
	 * spans the whole day, from date + " 00:00:00" to date + " 23:59:59", and uses record type -1.
	 */
	private void go2FetchDeviceReord(String date) {
		isFirstQuery=true;

		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startTimeStr;
		try {
			startTimeStr = formater.parse(date+" 00:00:00");
			Date endTimeStr = formater.parse(date+" 23:59:59");
			NET_TIME startTime = TimeUtils.Date2NetTime(startTimeStr);
			NET_TIME endTime = TimeUtils.Date2NetTime(endTimeStr);
			fetchDeviceRecord(mPlayWindow.getSelectedWindowIndex(), mEasy4ipPlayer.getCurrentChannel(),
					startTime, endTime, -1);
		} catch (ParseException e) {
			// If the date cannot be parsed, no query starts and no result message follows.
			e.printStackTrace();
		}
	}

	/**
	 * A missing channel or device is reported by posting message 109, so the failure reaches the
	 * view through onHandleMessage. Otherwise the earlier task is cancelled and forgotten, the
	 * start time is kept for the callback, and the new task runs on a new cached thread pool,
	 * reporting to onQueryRecordResult.
	 */
	public void fetchDeviceRecord(final int winIndex, Channel channel,
								  NET_TIME startTime, NET_TIME endTime, int recordType) {
		if (channel == null) {
			postMessage(mEasy4ipPlayer.getHandler(),
					109, winIndex, mPlayView.getContext().getString(R.string.common_msg_unknow_error));
		} else {
			Device device = DeviceManager.instance().getDeviceBySN(
					channel.getDeviceSN());
			if (device == null) {
				postMessage(mEasy4ipPlayer.getHandler(),
						109, winIndex, mPlayView.getContext().getString(R.string.common_msg_unknow_error));
			} else {
				cancelQueryRecordFileTask();
				mQueryStartTime = startTime;
				queryRecordFileTask = new QueryRecordFileTask(winIndex,
						device, channel, startTime, endTime, recordType, this, true);
				queryRecordFileTask.executeOnExecutor(Executors
						.newCachedThreadPool());
			}
		}
	}

	public void cancelQueryRecordFileTask() {
		if (queryRecordFileTask != null) {
			queryRecordFileTask.cancelTask();
			queryRecordFileTask = null;
			Log.i("32752", "cancelQueryRecordFileTask cancel true");
		}
	}

	// 停止回放
	public void onStopVideo() {
		// Stops the stream and local recording on window 0 and drops pending message 300, while
		// leaving message posting on.
		mEasy4ipPlayer.getPlaybackDeviceManager().setIsPostMsg(true);
		mPlayWindow.stopAsync(0);
		mPlayWindow.stopRecord(0);
		mEasy4ipPlayer.getHandler().removeMessages(300);
	}

	/**
	 * Stores the entry through the view only when the start time's text contains a space, using
	 * the part before it as the date key, so "X Y" is stored under "X". A null start time caches
	 * nothing.
	 */
	private void setRecordCache(PlaybackWinCell cell, Channel channel, NET_TIME startTime, NET_TIME endTime, int playbackType, int recordType) {
		PlaybackDeviceCache deviceCache = new PlaybackDeviceCache();
		deviceCache.setCell(cell);
		deviceCache.setChannel(channel);
		deviceCache.setStartTime(startTime);
		deviceCache.setEndTime(endTime);
		deviceCache.setPlaybackType(playbackType);
		deviceCache.setRecordType(recordType);
		if (startTime != null && startTime.toString().contains(" ")) {
			String dateTime = startTime.toString().split(" ")[0];
			mPlayDeviceView.updateCache(dateTime, deviceCache);
		}
	}

	public void stopDevicePlayback() {
		// Unless window 0 is still querying records, its icon is reset: NONE without a camera,
		// REFRESH with one.
		if (!mEasy4ipPlayer.getPlaybackDeviceManager().isQueryRecord(0)) {
			if (!mPlayWindow.isCameraExist(0)) {
				mEasy4ipPlayer.getPlaybackDeviceManager().setIconMode(
						PlayerManager.WIN_STATES.NONE, 0, "");
			} else {
				mEasy4ipPlayer.getPlaybackDeviceManager().setIconMode(
						PlayerManager.WIN_STATES.REFRESH, 0, "");
			}
		}
		mEasy4ipPlayer.getPlaybackDeviceManager().stopSnapShoting();
		if (mPlayWindow.isRecording(0)) {
			mEasy4ipPlayer.getPlaybackDeviceManager().stopRecord(0);
		}
		mPlayWindow.stopAsync(0);
		mPlayWindow.stopRecord(0);
		mPlayWindow.stopAudio(0);
		// Posting stays off until openChannel, onStopVideo or onControlClick turns it back on.
		mEasy4ipPlayer.getPlaybackDeviceManager().setIsPostMsg(false);
	}

	public void onDisConnect(String devSN) {
		// Acts only when window 0's camera belongs to the disconnected device. The text
		// "<disconnected> - device - channel" goes out as message 301, so only its first piece is
		// shown.
		if (mPlayWindow.isCameraExist(0)) {
			DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow
					.getCamera(0);
			if (camera != null && devSN.equals(camera.loginParam.deviceID)) {
				Device device = DeviceManager.instance().getDeviceBySN(
						camera.loginParam.deviceID);
				Channel channel = ChannelManager.instance()
						.getChannelByDeviceSNAndNum(camera.loginParam.deviceID,
								camera.channel);
				if (device == null || channel == null) {
					return;
				}
				String msg = mPlayView.getContext().getString(R.string.common_msg_disconnected) + " - "
						+ device.getDeviceName() + " - " + channel.getName();
				Bundle bundle = new Bundle();
				bundle.putInt("num", 0);
				bundle.putString("textName", msg);
				postMessage(mEasy4ipPlayer.getHandler(),
						301, bundle);
			}
		}
	}

	/***
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		// The play button toggles window 0 and then refreshes the button; the sound button toggles
		// window 0's audio and its icon. Both log an analytics event first.
		switch (v.getId()) {
			case R.id.play_btn:
				FlurryUtility.logEvent(mPlayView.getContext(),"playbackVideoSwitch");
				mEasy4ipPlayer.getPlaybackDeviceManager().switchPlayOrPaus(0);
				updatePlayBtn(0);
				break;
			case R.id.play_sound_btn:
				FlurryUtility.logEvent(mPlayView.getContext(), "playbackAudioSwitch");
				mEasy4ipPlayer.getPlaybackDeviceManager().audioFun(0);
				mPlayView.changeSoundState(0);
				break;

			default:
				break;
		}

	}

	/***
	 * 公共控件点击事件
	 */
	public void commonClick(View v) {
		// A tap on the failed-to-load state retries through reLoad.
		switch (v.getId()) {
			case R.id.state_failed_to_load:
				reLoad();
				break;

			default:
				break;
		}

	}

	private void reLoad() {
		// openChannel decides again between the cache and a new query for the current date.
		openChannel(mPlayView.getCurDate());
		mPlayDeviceView.reLoadShow();
	}

	private void resetStartTime(int winIndex) {

		// Only a DirectPBCamera is changed: its begin time is reset to the cached range start in
		// seconds. Nothing changes when there is no cached entry for the current date.
		PlaybackDeviceCache deviceCache = ((PlayActivity) mPlayView).getCacheDevice(mPlayView.getCurDate());
		if (deviceCache != null) {
			Camera camera = mPlayWindow.getCamera(winIndex);
			if (camera instanceof DirectPBCamera) {
				long startTime = TimeUtils.NetTimeToSecode(deviceCache.getStartTime());
				((DirectPBCamera) camera).setBeginTime(startTime);
			} else if (camera instanceof RTSPCamera) {
			}
		}
	}

	/***
	 * 云回放、设备回放，工具栏按钮点击事件
	 */
	@Override
	public void onControlClick(int nWinIndex, IWindowListener.ControlType nControlType) {
		// Disables the date picker and turns message posting on. Refresh replays an existing
		// camera from the cached start, or reopens the channel when the window has no camera.
		// Replay resets the start and toggles window 0.
		mPlayView.enableDateView(false);
		mEasy4ipPlayer.getPlaybackDeviceManager().setIsPostMsg(true);
		if (nControlType == IWindowListener.ControlType.Control_Reflash) {
			FlurryUtility.logEvent(mPlayView.getContext(),"playbackRefresh");
			if (mPlayWindow.isCameraExist(nWinIndex)) {
				resetStartTime(nWinIndex);
				mPlayWindow.playAsync(nWinIndex);
			} else {
				openChannel(mPlayView.getCurDate());
			}
		} else if (nControlType == IWindowListener.ControlType.Control_Replay) {
			if (mPlayWindow.isCameraExist(nWinIndex)) {
				resetStartTime(nWinIndex);
			}

			mEasy4ipPlayer.getPlaybackDeviceManager().switchPlayOrPaus(0);
		}
	}

	@Override
	public void onWindowSelected(int nWinIndex) {
	}

	/***
	 * 取消、恢复电子放大相关处理
	 */
	@Override
	public boolean onWindowDBClick(int nWinIndex, int nDBClickCount) {
		// A double tap while zoomed in past 1x resets the zoom; false is returned in both cases.
		if (mPlayWindow.getScale(nWinIndex) > 1.0f) {
			mPlayWindow.setIdentity(nWinIndex);
		}
		return false;
	}

	@Override
	public void onMaximineWindowSize(int nMaximinePage, int nPrePage,
									 int nPrePageCellNumber) {
	}

	@Override
	public void onResumeWindowSize(int nResumePage, int nCurPage,
								   int nCurPageCellNumber) {
	}

	@Override
	public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
	}

	@Override
	public void onPageChange(int nPage, int nPrePageCellNumber, int nCurPageCellNumber) {
	}

	@Override
	public void onStartTrackingTouch(DateSeekBar seekBar, float dbMin, float dbMax) {
	}

	@Override
	public void onProgressChanged(DateSeekBar seekBar, long curvalue, float dbMin, float dbMax) {
	}

	@Override
	public void onStopTrackingTouch(DateSeekBar seekBar, final long curvalue,
									final int winIndex) {
		// Leaving another mode switches to device playback and removes that window's camera. The
		// rebuild runs later on the player handler, and without a cached entry nothing more
		// happens.
		if (mEasy4ipPlayer.getCurMode() != AppConstant.PLAYBACK_DEVICE_MODE) {
			mPlayView.changePlayMode(AppConstant.PLAYBACK_DEVICE_MODE);
			mPlayWindow.removeCamera(winIndex);

		}
		mEasy4ipPlayer.getHandler().post(new Runnable() {
			public void run() {
				PlaybackDeviceCache deviceCache = ((PlayActivity) mPlayView).getCacheDevice(mPlayView.getCurDate());
				if (deviceCache != null) {
					// Window 0 is rebuilt from the cache before setSeekPos and initSeek read the
					// cell for winIndex.
					mPlayWindow.addFlag(0, "winCell", deviceCache.getCell());
					mEasy4ipPlayer.getPlaybackDeviceManager().addCamera(0, deviceCache.getChannel(), deviceCache.getStartTime(),
							deviceCache.getEndTime(), deviceCache.getPlaybackType(), deviceCache.getRecordType());
					setSeekPos(seekBar, curvalue, winIndex);
					initSeek(seekBar, curvalue, winIndex, deviceCache);
					notifyQueryResult(0, "", true);
				}
			}
		});
	}

	/**
	 * getSeekTime maps the bar value to an offset. A value of -1 snaps the bar back to the cell's
	 * position. Otherwise the window seeks and the position becomes the bar value minus the cell
	 * start in seconds; a start of 86,400,000 ms and a value of 90,000 give 3,600.
	 */
	private void setSeekPos(DateSeekBar seekBar, final long curvalue, final int winIndex) {
		PlaybackWinCell cell = (PlaybackWinCell) mPlayWindow.getFlag(winIndex,
				"winCell");
		if (cell != null) {
			long second = mEasy4ipPlayer.getPlaybackDeviceManager().getSeekTime(curvalue, cell);
			if (second == -1) {// 当前播放点
				seekBar.setProgress(cell.getCurPos());
			} else {
				mEasy4ipPlayer.getPlaybackDeviceManager().setIconMode(PlayerManager.WIN_STATES.PROGRESS, 0, "");
				mEasy4ipPlayer.getPlaybackDeviceManager().seek(winIndex, second);
				float curPos = curvalue
						- cell.getStartDate().getTime() / 1000;
				cell.setCurPos(curPos);
			}
		}
	}

	/**
	 * Works like setSeekPos, but adds window 0's camera again with its start moved forward by the
	 * offset. For example, a cached start of 86,400 s plus 600 gives a Date of 87,000,000 ms. The
	 * end time and types come from the cache.
	 */
	private void initSeek(DateSeekBar seekBar, final long curvalue, final int winIndex, PlaybackDeviceCache deviceCache) {
		PlaybackWinCell cell = (PlaybackWinCell) mPlayWindow.getFlag(winIndex,
				"winCell");
		if (cell != null) {
			long second = mEasy4ipPlayer.getPlaybackDeviceManager().getSeekTime(curvalue, cell);
			if (second == -1) {// 当前播放点
				seekBar.setProgress(cell.getCurPos());
			} else {
				mEasy4ipPlayer.getPlaybackDeviceManager().setIconMode(PlayerManager.WIN_STATES.PROGRESS, 0, "");
				long startTime = TimeUtils.NetTimeToSecode(deviceCache.getStartTime()) + second;
				Date date = new Date(startTime * 1000);
				NET_TIME startNetTime = TimeUtils.Date2NetTime(date);
				mEasy4ipPlayer.getPlaybackDeviceManager().addCamera(0, deviceCache.getChannel(),
						startNetTime, deviceCache.getEndTime(), deviceCache.getPlaybackType(), deviceCache.getRecordType());
				float curPos = curvalue
						- cell.getStartDate().getTime() / 1000;
				cell.setCurPos(curPos);
			}
		}
	}

	@Override
	public void onStopZoom(DateSeekBar seekBar, float zoomPos) {
		// Saves the time bar's zoom in the selected window's cell, but only while that window has
		// a camera.
		int index = mPlayWindow.getSelectedWindowIndex();
		if (mPlayWindow.isCameraExist(index)) {
			PlaybackWinCell cell = (PlaybackWinCell) mPlayWindow.getFlag(index,
					"winCell");
			if (cell != null) {
				cell.setmCurScale(zoomPos);
			}
		}

	}

	@Override
	public void onStopTouch(DateSeekBar seekBar) {

	}

	@Override
	public void onStartZoom(DateSeekBar seekBar) {

	}

	/**
	 * Runs on the query task's callback and posts the work to the player handler, so all view and
	 * window changes happen there. The window cell is read there too. Result 0 means files
	 * were found. Error code -2147483624 is always reported. Any other error is shown only while
	 * isFirstQuery is still set.
	 */
	@Override
	public void onQueryRecordResult(final int result, final int windowIndex,
			final Device loginDevice, final Channel channel,
			final List<NET_RECORDFILE_INFO> recorsFiles, final int playbackType,
			final int recordType, final int msgId)
	{
		mEasy4ipPlayer.getHandler().post(new Runnable() {
			public void run() {

				// A success in cloud mode switches the view back to device playback.
				if (result == 0) {
					if (mEasy4ipPlayer.getCurMode() == AppConstant.PLAYBACK_CLOUD_MODE) {
						mPlayView.changePlayMode(AppConstant.PLAYBACK_DEVICE_MODE);
					}

					// The range runs from the first file's start to the last file's end.
					NET_TIME startTime = recorsFiles.get(0).starttime;
					NET_TIME endTime = recorsFiles.get(recorsFiles.size() - 1).endtime;
					// The date key is the start time's text before the first space; a start time
					// without a space skips all handling.
					if (startTime != null
							&& startTime.toString().contains(" ")) {
						Date mStartTime = TimeUtils.NetTimeToData(startTime);
						String dateTime = startTime.toString().split(" ")[0];
						PlaybackWinCell windowCell = (PlaybackWinCell) mPlayWindow.getFlag(windowIndex, "winCell");
						// 不为当前查询时间
						// A later result of the day on screen is only cached too while the window still holds
						// another day's cell (the day's page has not yet put its cached cell there).
						if (!dateTime.equals(mPlayView.getCurDate()) || !isFirstQuery
								&& !TimeUtils.NetTimeToDataEX(startTime).equals(windowCell.getStartDate())) {
							// 只缓存该日期的查询结果
							PlaybackWinCell cell = new PlaybackWinCell();
							// Cache-only path: the window is left untouched. The position is the
							// seconds between the start time and the cell date, so 3,600,000 ms
							// apart gives 3,600.
							cell.setStartDate(TimeUtils.NetTimeToDataEX(startTime));
							cell.setRecordfiles(recorsFiles);
							float curPos = mStartTime.getTime()
									- cell.getStartDate().getTime();
							curPos = curPos / 1000;
							cell.setCurPos(curPos);
							cell.setRecordType(recordType);
							setRecordCache(cell, channel, startTime, endTime, playbackType, recordType);
						} else {
							// The first result for the day on screen builds a new cell with a
							// computed position; later ones update the window's cell and keep its
							// position.
							PlaybackWinCell cell ;
							if (isFirstQuery) {
								cell=new PlaybackWinCell();
							}else{
								cell=windowCell;
							}
							cell.setStartDate(TimeUtils.NetTimeToDataEX(startTime));
							cell.setRecordfiles(recorsFiles);
							if (isFirstQuery) {
								// 设置当前位置
								float curPos = mStartTime.getTime()
										- cell.getStartDate().getTime();
								curPos = curPos / 1000;
								cell.setCurPos(curPos);
							}else{
								cell.setCurPos(cell.getCurPos());
							}
							cell.setRecordType(recordType);
							mPlayWindow.addFlag(windowIndex, "winCell", cell);
							// A camera is added only when the window has none, so playback already
							// running is not rebuilt.
							if (!mEasy4ipPlayer.getPlayWindow().isCameraExist(
									windowIndex)) {
								mEasy4ipPlayer.getPlaybackDeviceManager().addCamera(windowIndex, channel, startTime,
										endTime, playbackType, recordType);
							}
							setRecordCache(cell, channel, startTime, endTime, playbackType, recordType);
							notifyQueryResult(windowIndex, "", true);
						}
						// Cleared only by a result for the day on screen with a usable start time.
						// Results only cached, and failures, leave it set.
						if (isFirstQuery && dateTime.equals(mPlayView.getCurDate())) {
							isFirstQuery=false;
						}
					}
				} else if (result == -2147483624) {
					// This error is shown, and a cell-less entry is cached under the latest
					// query's date, so openChannel later reports no record for that date without
					// querying.
					notifyQueryResult(windowIndex, ErrorHelper.getError(result, mPlayView.getContext()), false);
					setRecordCache(null, channel,
							mQueryStartTime, null, playbackType, recordType);
				} else {
					// Other errors reach the view only while isFirstQuery is still set; later ones
					// are not shown.
					if (isFirstQuery) {
						notifyQueryResult(windowIndex, ErrorHelper.getError(result, mPlayView.getContext()), false);
					}
				}
			};
		});
	}
}
