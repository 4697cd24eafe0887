/*
 * Runs one screen that shows live preview and two playback modes, device recordings and cloud
 * recordings, and acts as the view that PlayControllerManager drives. onCreate builds the player,
 * the preview and playback callback handlers and the manager, then routes the button, title and
 * date clicks wired in initView to that manager. The manager and handlers call back into the
 * IPlayView methods here to toggle buttons, swap the list fragment and open pop-ups.
 * changePlayMode updates the controls first and posts the manager's own mode update afterwards.
 * Per-day caches keyed by date and then channel let a revisited day skip the fetch, and
 * orientation changes rewrite layout rules, with landscape bars hiding after a delay.
 */
package com.mm.android.easy4ip.devices.play;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.baseclass.BaseHandler;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPlayCloudView;
import com.mm.android.easy4ip.devices.play.api.IPlayControlView;
import com.mm.android.easy4ip.devices.play.api.IPlayDeviceView;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.devices.play.api.IPreviewPlayFun;
import com.mm.android.easy4ip.devices.play.callback.PlaybackCallBackHandler;
import com.mm.android.easy4ip.devices.play.callback.PreviewCallbackHandler;
import com.mm.android.easy4ip.devices.play.callback.PreviewPlayHandler;
import com.mm.android.easy4ip.devices.play.controller.PlayControllerManager;
import com.mm.android.easy4ip.devices.play.fragment.PlayCloudControlFragment;
import com.mm.android.easy4ip.devices.play.fragment.PlayCloudFragment;
import com.mm.android.easy4ip.devices.play.fragment.PlayDeviceFragment;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.AppConstant.PopWindowType;
import com.mm.android.easy4ip.share.helper.AnimationHelper;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.CLinkedHashMap;
import com.mm.android.easy4ip.share.views.CalendarPopupWindow;
import com.mm.android.easy4ip.share.views.CustomTouchRelativeLayout;
import com.mm.android.easy4ip.share.views.CustomTouchRelativeLayout.OnMyTouchListener;
import com.mm.android.easy4ip.share.views.DateTabView;
import com.mm.android.easy4ip.share.views.MyCustomHorizontalScrollView;
import com.mm.android.easy4ip.share.views.MyCustomHorizontalScrollView.ScrollType;
import com.mm.android.easy4ip.share.views.MyCustomHorizontalScrollView.ScrollViewListener;
import com.mm.android.easy4ip.share.views.popwindow.ChooseAppPopWindow;
import com.mm.android.easy4ip.share.views.popwindow.CloseSharePopWindow;
import com.mm.android.easy4ip.share.views.popwindow.DeviceListPopWindow;
import com.mm.android.easy4ip.share.views.popwindow.PTZPopWindow;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;
import com.mm.android.easy4ip.share.views.popwindow.ResetShareTimePopWindow;
import com.mm.android.easy4ip.share.views.popwindow.SetShareTimePopWindow;
import com.mm.android.easy4ip.share.views.popwindow.ShareLinkPopWindow;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.buss.cloud.QueryCloudRecordThumbTask;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.logic.utility.PlaybackDeviceCache;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.uc.PlayWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 播放页面
 */
public class PlayActivity extends BaseFragmentActivity implements
		IPlayView,OnMyTouchListener {

	@InjectView(R.id.play_container)
	CustomTouchRelativeLayout mPlayContaier;
	@InjectView(R.id.topbar)
	CustomTouchRelativeLayout mTopBar;
	@InjectView(R.id.playwindow_container)
	RelativeLayout mPlayWindowContainer;
	@InjectView(R.id.blank_container)
	FrameLayout mBlankContainer;
	@InjectView(R.id.channelpage_container)
	LinearLayout mChannelPageContainer;
	@InjectView(R.id.channelpage_info)
	TextView mChannelPageTxt;

	@InjectView(R.id.play_bar_container)
	FrameLayout mPlaySeekBarContaier;
	@InjectView(R.id.play_control_scrollview)
	MyCustomHorizontalScrollView mControlScrollView;
	@InjectView(R.id.play_record_btn)
	ImageButton mRecordBtn;
	@InjectView(R.id.play_record_land_btn)
	ImageButton mRecordLandBtn;
	@InjectView(R.id.play_heatmap_btn)
	ImageButton mHeatMapBtn;
	@InjectView(R.id.play_heatmap_land_btn)
	ImageButton mHeatMapLandBtn;
	@InjectView(R.id.play_live_btn)
	ImageButton mLiveBtn;
	@InjectView(R.id.play_live_land_btn)
	ImageButton mLiveLandBtn;
	@InjectView(R.id.play_snapshot_btn)
	ImageButton mSnapshotBtn;
	@InjectView(R.id.play_snapshot_land_btn)
	ImageButton mSnapshotLandBtn;
	@InjectView(R.id.play_ptz_btn)
	ImageButton mPtzBtn;
	@InjectView(R.id.play_ptz_land_btn)
	ImageButton mPtzLandBtn;
	@InjectView(R.id.play_split_btn)
	ImageButton mSplitBtn;
	@InjectView(R.id.play_split_land_btn)
	ImageButton mSplitLandBtn;
	@InjectView(R.id.play_sound_btn)
	ImageButton mSoundBtn;
	@InjectView(R.id.play_sound_land_btn)
	ImageButton mSoundLandBtn;
	@InjectView(R.id.play_talk_btn)
	ImageButton mTalkBtn;
	@InjectView(R.id.play_talk_land_btn)
	ImageButton mTalkLandBtn;
	@InjectView(R.id.play_stream_btn)
	ImageButton mStreamBtn;
	@InjectView(R.id.play_stream_land_btn)
	ImageButton mStreamLandBtn;
	@InjectView(R.id.play_btn)
	ImageButton mPlayBtn;
	@InjectView(R.id.play_land_btn)
	ImageButton mPlayLandBtn;
	@InjectView(R.id.play_max_btn)
	ImageButton mMaxBtn;
	@InjectView(R.id.play_max_btn2)
	ImageButton mMaxBtn2;
	@InjectView(R.id.play_control_left)
	ImageButton mControlLeftBtn;
	@InjectView(R.id.play_control_right)
	ImageButton mControlRightBtn;
	@InjectView(R.id.play_control)
	CustomTouchRelativeLayout mPlayControlContainer;
	@InjectView(R.id.play_land_control)
	CustomTouchRelativeLayout mPlayControlLandContainer;
	@InjectView(R.id.left_battery)
	TextView mLeftBattertTv;
	@InjectView(R.id.left_btn)
	ImageButton mTopLeftBtn;
	@InjectView(R.id.right_btn)
	ImageButton mTopRightBtn;
	@InjectView(R.id.right_btn2)
	ImageButton mTopRightBtn2;
	
	/**
	 * Video surface. Its selected window index decides whether play, sound and stream callbacks
	 * for a window reach the buttons at all.
	 */
	@InjectView(R.id.play_playwindow)
	PlayWindow mPlayWindow;
	@InjectView(R.id.title)
	CommonTitle mTitle;
	@InjectView(R.id.topbar_title)
	TextView mTopBarTxt;
	@InjectView(R.id.wonderful_day_btn)
	LinearLayout mWonderfulDayBtn;

	@InjectView(R.id.bottom_container)
	LinearLayout mBottomContainer;
	@InjectView(R.id.playback_mode_btn)
	Button mPlaybackModeBtn;
	@InjectView(R.id.preview_mode_btn)
	Button mPreviewModeBtn;
	@InjectView(R.id.play_list_container)
	FrameLayout mPlayBackListContainer;
	@InjectView(R.id.play_cloud_date)
	DateTabView mCloudDateTabView;

	@InjectView(R.id.talkinfo_container)
	LinearLayout mTalkInfoContainer;

	@InjectView(R.id.loading_progress)
	ProgressBar mLoadingPb;

	/**
	 * Owns the preview, playback and date controllers, receives the click listeners wired in
	 * initView, and backs mHandler, so it must exist before any of those are wired.
	 */
	PlayControllerManager mPlayControllerManager;
	Easy4ipPlayer mEasy4ipPlayer;
	/**
	 * Holds the PlayCloudFragment or PlayDeviceFragment currently in play_list_container, or null
	 * before a list is added; date handling, mode changes and rotation branch on its type.
	 */
	Fragment mCurrentFrag;
	/**
	 * Seek bar fragment placed in play_bar_container by addSeekbarFragment when cloud playback
	 * starts; entering preview removes it from the layout.
	 */
	PlayCloudControlFragment mControlBarFrg;
	PTZPopWindow mPtzPopWindow;
	DeviceListPopWindow mDevListPopWindow;
	int mPlayLeftMargin;
	int mPlayRightMargin;
	PopWindowFactory mPopWindowFactory;

	PreviewCallbackHandler mPreviewCallbackHandler;

	PlaybackCallBackHandler mPlaybackCallBackHandler;

	private CalendarPopupWindow mCalendarPopupWindow;
	private boolean mIsDayChange;
	Handler mHandler;
	/**
	 * Capacity passed to both CLinkedHashMap date caches; what happens past it is up to
	 * CLinkedHashMap.
	 */
	private final static int MAX_SIZE = 7;
	/**
	 * Result code of a month query that makes onCalendarVideoListGet fall back to the device
	 * recording list.
	 */
	private final static int QUERY_EXCEPTION = -20000;
	/**
	 * Device recording cache: date string, then Channel, then the cached result; written by
	 * addCacheDeviceList and read for the current channel by getCacheDevice.
	 */
	private CLinkedHashMap<String, Map<Channel, PlaybackDeviceCache>> mCacheDeviceMap;
	/**
	 * Cloud recording cache: date string, then a key of device SN followed by channel number (SN
	 * "AB" on channel 3 gives "AB3"), then that day's videos.
	 */
	private CLinkedHashMap<String, Map<String, ArrayList<CloudVideo>>> mCacheCloudMap;
	/**
	 * Per SN plus channel key, whether the current month showed any cloud video; portrait rotation
	 * reads it instead of querying again.
	 */
	private HashMap<String, Boolean> mCalendarVideoMap;
	/**
	 * Selected day as yyyy-MM-dd, the format onDayChange parses and onCalendarConform writes;
	 * initDateTabView seeds it from the date tab title.
	 */
	private String mDateString = "";
	/**
	 * Set just before a month query made for the calendar pop-up, so its result only repaints
	 * calendar marks instead of choosing a playback list; onCalendarVideoListGet clears it.
	 */
	private boolean isDateTabViewClick;
	/**
	 * Last month-to-days map from a month query; in each int array a 1 marks a day with video, as
	 * hasCloudVideo reads it.
	 */
	private HashMap<String, int[]> mDateMap = new HashMap<String, int[]>();

	/**
	 * Thumbnail query tasks; onCancelTaskList calls cancel(false) on each but never empties the
	 * set.
	 */
	public Set<QueryCloudRecordThumbTask> mTaskList = new HashSet<QueryCloudRecordThumbTask>();
	/**
	 * Lets onResume skip the replay on the first resume, which directly follows onCreate's own
	 * setup in initData.
	 */
	boolean isFirst = true;

	/**
	 * Scheduled by startAutoHide and posted directly on landscape VTO rotation; one run toggles
	 * the overlays through changeHideState.
	 */
	Runnable autoHideRunable = new Runnable() {
		@Override
		public void run() {
			changeHideState();
		}
	};

	private int SHARED_DEVICE_KEY = 1;

	/**
	 * Toggles overlays. In landscape a visible top bar means hide the top bar, both control bars
	 * and, in playback modes, the list and cloud seek bar; otherwise they are shown again per mode
	 * and the auto-hide timer restarts so they vanish again. In portrait only the cloud seek bar
	 * toggles, and it is not reshown while isPlayingWonVideo() is true.
	 */
	@Override
	public void changeHideState() {
		if (isWindowLandscape()) {
			if (mTopBar.getVisibility() == View.VISIBLE) {
				mTopBar.setVisibility(View.GONE);
				mPlayControlContainer.setVisibility(View.GONE);
				mPlayControlLandContainer.setVisibility(View.GONE);
				if (mPlayControllerManager.getCurrentMode() == AppConstant.PLAYBACK_DEVICE_MODE) {
					mPlayBackListContainer.setVisibility(View.GONE);
				}
				if (mPlayControllerManager.getCurrentMode() == AppConstant.PLAYBACK_CLOUD_MODE) {
					mPlaySeekBarContaier.setVisibility(View.GONE);
					mPlayBackListContainer.setVisibility(View.GONE);
				}
			} else {
				mTopBar.setVisibility(View.VISIBLE);
				// Preview uses the landscape control bar; playback modes bring back the portrait
				// bar together with the recording list.
				if (mPlayControllerManager.getCurrentMode() == AppConstant.PREVIEW_MODE) {
					mPlayControlLandContainer.setVisibility(View.VISIBLE);
				} else {
					mPlayControlContainer.setVisibility(View.VISIBLE);
					mPlayControlLandContainer.setVisibility(View.GONE);
					mPlayBackListContainer.setVisibility(View.VISIBLE);
				}
				if (mPlayControllerManager.getCurrentMode() == AppConstant.PLAYBACK_CLOUD_MODE
						&& !mPlayControllerManager.getPlaybackCloudController().isPlayingWonVideo()) {
					mPlaySeekBarContaier.setVisibility(View.VISIBLE);
				}
				startAutoHide();
			}
		} else if (mPlayControllerManager.getCurrentMode() == AppConstant.PLAYBACK_CLOUD_MODE) {
			if (mPlaySeekBarContaier.getVisibility() == View.VISIBLE) {
				mPlaySeekBarContaier.setVisibility(View.GONE);
			} else {
				if (!mPlayControllerManager.getPlaybackCloudController().isPlayingWonVideo()) {
					mPlaySeekBarContaier.setVisibility(View.VISIBLE);
				}
				startAutoHide();
			}
		}
	}

	@Override
	public void showPlaybackModeBtn(boolean isShow) {
		// the playback mode button is always hidden
		mPlaybackModeBtn.setVisibility(View.GONE);
	}

	/**
	 * Cancels only the pending auto-hide, leaving other posts on mHandler in place.
	 */
	public void stopAutoHide() {
		mHandler.removeCallbacks(autoHideRunable);
	}

	/**
	 * Removing first keeps a single pending hide, so each touch restarts the full AUTOHIDETIME
	 * delay instead of queuing several toggles that would flip the bars back and forth.
	 */
	public void startAutoHide() {
		stopAutoHide();
		mHandler.postDelayed(autoHideRunable, AppConstant.AUTOHIDETIME);
	}

	/**
	 * Matches bus messages by string; the three checks are separate ifs, so one event is tested
	 * against each.
	 */
	@Override
	public void onMessageEvent(MessageEvent event) {
		super.onMessageEvent(event);
		if ("DeviceRealLoginSuccess".equals(event.getmMessage())) {
			// 获取码流能力集
			mPreviewCallbackHandler.getPreviewPlayHandler()
					.queryStreamCustomizedAbility();
		}
		if ("isTalking".equals(event.getmMessage())) {
			// A talk reported while the activity is not in the foreground is stopped at once and
			// any progress dialog closed, so audio is not left running behind another screen.
			if (!isActivityVisible) {
				Log.i("32752",
						"play activity InVisible -> stopTalk");
				hideProDialog();
				mPreviewCallbackHandler.getTalkHandler().stopTalk(false);
			}
		}
		if ("modifyDevicePasswordSuccess"
				.equals(event.getmMessage())) {
			// Lets the preview handler react to the new device password.
			PreviewPlayHandler playHandler = (PreviewPlayHandler) mPreviewCallbackHandler
					.getPreviewPlayHandler();
			playHandler.DevicePwdChanged();
		}
	}

	/**
	 * initView must run before initData, because initData uses the player, handlers and manager
	 * that initView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_play);
		super.onCreate(savedInstanceState);
		initView();
		initData();
		
	}

	/**
	 * Builds the playback objects in dependency order: player on the play window, the two callback
	 * handlers that take the player, the manager that takes all three, then a BaseHandler bound to
	 * the manager that the player registers with. The manager then listens to the play window and
	 * to every portrait, landscape and top bar control.
	 */
	private void initView() {
		// 屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mPlayWindow.init(16, 1, 0);
		mEasy4ipPlayer = new Easy4ipPlayer(PlayActivity.this, mPlayWindow);
		mPreviewCallbackHandler = new PreviewCallbackHandler(mEasy4ipPlayer,
				this);
		mPlaybackCallBackHandler = new PlaybackCallBackHandler(mEasy4ipPlayer,
				this);
		mEasy4ipPlayer.setCallback(mPreviewCallbackHandler,
				mPlaybackCallBackHandler);
		mPlayControllerManager = new PlayControllerManager(this, mEasy4ipPlayer,
				mPreviewCallbackHandler, mPlaybackCallBackHandler);
		mHandler = new BaseHandler(mPlayControllerManager);
		mEasy4ipPlayer.registerPlayer(mHandler);
		mPlayWindow.setWindowListener(mPlayControllerManager);
		mWonderfulDayBtn.setOnClickListener(mPlayControllerManager);
		mPlayBtn.setOnClickListener(mPlayControllerManager);
		mSoundBtn.setOnClickListener(mPlayControllerManager);
		mPreviewModeBtn.setOnClickListener(mPlayControllerManager);
		mPlaybackModeBtn.setOnClickListener(mPlayControllerManager);
		mTalkBtn.setOnClickListener(mPlayControllerManager);
		mStreamBtn.setOnClickListener(mPlayControllerManager);
		mMaxBtn.setOnClickListener(mPlayControllerManager);
		mMaxBtn2.setOnClickListener(mPlayControllerManager);
		mSplitBtn.setOnClickListener(mPlayControllerManager);
		mPtzBtn.setOnClickListener(mPlayControllerManager);
		mSnapshotBtn.setOnClickListener(mPlayControllerManager);
		mRecordBtn.setOnClickListener(mPlayControllerManager);
		mHeatMapBtn.setOnClickListener(mPlayControllerManager);
		mLiveBtn.setOnClickListener(mPlayControllerManager);

		mPlayLandBtn.setOnClickListener(mPlayControllerManager);
		mSoundLandBtn.setOnClickListener(mPlayControllerManager);
		mTalkLandBtn.setOnClickListener(mPlayControllerManager);
		mStreamLandBtn.setOnClickListener(mPlayControllerManager);
		mSplitLandBtn.setOnClickListener(mPlayControllerManager);
		mPtzLandBtn.setOnClickListener(mPlayControllerManager);
		mSnapshotLandBtn.setOnClickListener(mPlayControllerManager);
		mRecordLandBtn.setOnClickListener(mPlayControllerManager);
		mHeatMapLandBtn.setOnClickListener(mPlayControllerManager);
		mLiveLandBtn.setOnClickListener(mPlayControllerManager);

		mTopLeftBtn.setOnClickListener(mPlayControllerManager);
		mTopRightBtn.setOnClickListener(mPlayControllerManager);
		mTopRightBtn2.setOnClickListener(mPlayControllerManager);

		mControlScrollView.setSmoothScrollingEnabled(true);
		// Arrow hints track the scroll position: at the left end only the right arrow shows, at
		// the right end only the left, in the middle both, and NONE hides both. Reaching the right
		// end is remembered for setHorizontalScrollViewEnd.
		mControlScrollView
				.setOnScrollStateChangedListener(new ScrollViewListener() {

					@Override
					public void onScrollChanged(ScrollType scrollType) {
						switch (scrollType) {
						case LEFT:
							mControlLeftBtn.setVisibility(View.INVISIBLE);
							mControlRightBtn.setVisibility(View.VISIBLE);
							isLastInControlScrollViewEnd = false;
							break;
						case MIDDLE:
							mControlLeftBtn.setVisibility(View.VISIBLE);
							mControlRightBtn.setVisibility(View.VISIBLE);
							isLastInControlScrollViewEnd = false;
							break;
						case RIGHT:
							mControlLeftBtn.setVisibility(View.VISIBLE);
							mControlRightBtn.setVisibility(View.INVISIBLE);
							isLastInControlScrollViewEnd = true;
							break;
						case NONE:
							mControlLeftBtn.setVisibility(View.INVISIBLE);
							mControlRightBtn.setVisibility(View.INVISIBLE);
							isLastInControlScrollViewEnd = false;
							break;
						}

					}
				});

		// The calendar and date tab attach the manager's date controller, so they are initialised
		// only after the manager exists.
		mPopWindowFactory = new PopWindowFactory();
		initCalendar();
		initDateTabView();
		initTitle();
		initTouchListener();
	} 

	/**
	 * Reads the launch bundle "previewData", holding a device and its channels, and picks the
	 * starting mode. An online device opens in preview, an offline one opens device playback on
	 * its first channel, and an online hub whose first channel's IPC is offline opens cloud
	 * playback. With no bundle nothing is loaded.
	 */
	private void initData() {
		mPlayLeftMargin = getResources().getDimensionPixelOffset(
				R.dimen.play_control_margin);
		mPlayRightMargin = getResources().getDimensionPixelOffset(
				R.dimen.play_control_first_margin);
		mCacheCloudMap = new CLinkedHashMap<String, Map<String, ArrayList<CloudVideo>>>(
				MAX_SIZE);
		mCacheDeviceMap = new CLinkedHashMap<String, Map<Channel, PlaybackDeviceCache>>(
				MAX_SIZE);
		mCalendarVideoMap = new HashMap<String, Boolean>();
		// Syncs the split button icon and page indicator with the play window's current split
		// mode.
		changeSpilt(mPlayWindow.getSplitNumber());
		Bundle dataList = getIntent().getBundleExtra("previewData");
		if (dataList != null) {
			Device device = (Device) dataList.getSerializable("device");
			List<Channel> channels = (List<Channel>) dataList
					.getSerializable("channels");
			if (CommonHelper.isDeviceOnline(device)) {
				if (CommonHelper.isHUBtype(device)) {
					// The channel list must hold at least one entry here, since its first element
					// is read without a size check.
					if (!CommonHelper.isHubIPCOnline(device, channels.get(0)
							.getNum())) {
						// 跳转到回看
						Channel channle = channels.get(0);
						mEasy4ipPlayer.setCurrentChannel(channle);
						mEasy4ipPlayer.setChannels(channels);
						changePlayMode(AppConstant.PLAYBACK_CLOUD_MODE);
						// Adds no device list, so the cloud list that changePlayMode added when
						// entering cloud mode stays in place.
						initRecordQuery(false);
						mPlayControllerManager.updateTitle();

						return;
					}

				}
				// update mode
				mPlayControllerManager.loadChannel(dataList);
				changePlayMode(AppConstant.PREVIEW_MODE);
				initRecordQuery(true);
				mPlayControllerManager.getPlayPreviewController()
						.fetchChannelName();
				// Queries capabilities for the device SN and channel number that loadChannel made
				// current.
				mPlayControllerManager.getChannelCability(mEasy4ipPlayer
						.getCurrentDevice().getSN(), mEasy4ipPlayer
						.getCurrentChannel().getNum()); // 查询能力集
			} else {
				// 跳转到回看
				Channel channle = channels.get(0);
				mEasy4ipPlayer.setCurrentChannel(channle);
				mEasy4ipPlayer.setChannels(channels);
				// An offline device cannot preview, so playback comes from device recordings.
				changePlayMode(AppConstant.PLAYBACK_DEVICE_MODE);
				initRecordQuery(false);
				mPlayControllerManager.updateTitle();
			}
		}
	}

	/**
	 * Adds the device recording list only for an online device that is not VTO type; any other
	 * case leaves the list area unchanged.
	 */
	private void initRecordQuery(boolean isDeviceOnline) {
		if (!CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())
				&& isDeviceOnline) {
			changePlayListType(AppConstant.PLAYBACK_DEVICE_MODE);
		}
	}

	/**
	 * Returns false when the player has no current device instead of passing null on.
	 */
	private boolean isNewDevice() {
		if (mEasy4ipPlayer.getCurrentDevice() != null) {
			return CommonHelper.isNewDevice(mEasy4ipPlayer.getCurrentDevice());
		}
		return false;
	}

	/**
	 * Builds a "yyyy-MM" key for today's month; Calendar.MONTH counts from zero, so index 2
	 * becomes 3 and, being below 10, is written "-03". The calendar is repainted from the last
	 * known day map before the query, and the query is skipped with no current channel.
	 * isDateTabViewClick is left untouched, so a normal result goes on to choose the playback
	 * list.
	 */
	@Override
	public void queryCloudVideoInMonth() {

		// 获取当前月视频存在情况
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		String date = year + "-" + month;
		if (month < 10) {
			date = year + "-0" + month;
		}
		Channel channel = mEasy4ipPlayer.getCurrentChannel();
		mCalendarPopupWindow.updateDateData(mDateMap);
		if (channel != null)
			mPlayControllerManager.getPlaybackDateController()
					.onQueryCloudVideoDate(date, channel.getDeviceSN(),
							channel.getNum());
	}

	@Override
	public PlayControllerManager getPlayControllerManager() {
		return mPlayControllerManager;
	}

	public void initTitle() {
		mTitle.setLeftListener(mPlayControllerManager);
		mTitle.setRightListener(mPlayControllerManager);
		mTitle.setRightIcon(R.drawable.common_settings_selector);
	}

	/**
	 * Touches on any of these four containers call onMyTouch, which restarts the landscape
	 * auto-hide timer.
	 */
	public void initTouchListener(){
		mTopBar.setOnMyTouchLister(this);
		mPlayControlContainer.setOnMyTouchLister(this);
		mPlayControlLandContainer.setOnMyTouchLister(this);
		mPlayContaier.setOnMyTouchLister(this);
	}
	
	/**
	 * Date arrows and the date title both go to the date controller, which calls back into
	 * onDatePrevious, onDateNext and onDateSelect.
	 */
	private void initDateTabView() {
		mCloudDateTabView.setOnDateChangeListener(mPlayControllerManager
				.getPlaybackDateController());
		mCloudDateTabView.setOnDateClickListener(mPlayControllerManager
				.getPlaybackDateController());
		mDateString = mCloudDateTabView.getTitleText();
	}

	/**
	 * Month paging and confirmed days in the pop-up also go to the date controller, which leads to
	 * onCalendarMonthChange and onCalendarConform.
	 */
	private void initCalendar() {
		mCalendarPopupWindow = new CalendarPopupWindow(this, -1, -1);
		mCalendarPopupWindow.setOnStatueChangeListener(mPlayControllerManager
				.getPlaybackDateController());
		mCalendarPopupWindow.setMonthChange(mPlayControllerManager
				.getPlaybackDateController());
		// Focusable and outside-touchable with a background drawable, so a touch outside the
		// pop-up can close it.
		mCalendarPopupWindow.setFocusable(true);
		mCalendarPopupWindow.setOutsideTouchable(true);
		mCalendarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mCalendarPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
	}

	public Easy4ipPlayer getPlayer() {
		return mEasy4ipPlayer;
	}

	@Override
	public String getCurDate() {
		return mDateString;
	}

	public boolean getIsDayChange() {
		return mIsDayChange;
	}

	public void setIsDayChange(boolean isDayChange) {
		mIsDayChange = isDayChange;
	}

	@Override
	public void showBottomBar(boolean isShow) {
		// the bottom container stays hidden whatever isShow says
		mBottomContainer.setVisibility(View.GONE);
		// A true request still re-enables the day button.
		if (isShow) {
			enableWonderfulDayBtn(true);
		}
	}
	
	@Override
	public void enableWonderfulDayBtn(boolean isEnable){
		if(isEnable){
			mWonderfulDayBtn.setAlpha(1f);
			mWonderfulDayBtn.setOnClickListener(mPlayControllerManager);
		}else{
			mWonderfulDayBtn.setAlpha(0.5f);
			mWonderfulDayBtn.setOnClickListener(null);
		}
	}

	@Override
	public void enableDateView(boolean enable) {
		mCloudDateTabView.setClickEnable(enable);
	}

	public void setCurDate(String date) {
		mDateString = date;
	}

	/**
	 * Stores a cloud list under the date and the current channel's SN plus number key, creating
	 * the inner map for a date not yet cached. The duplicate check reads the list cached for
	 * getCurDate(), while the write goes under the date argument. The write is skipped only when
	 * that cached list already contains every incoming video, so an empty incoming list writes
	 * only when nothing is cached.
	 */
	public void addCacheCloudList(String date,
			ArrayList<CloudVideo> cloudVideoList) {
		ArrayList<CloudVideo> cacheCloudVideoList = getCacheCloudList(getCurDate());
		String sn = mEasy4ipPlayer.getCurrentChannel().getDeviceSN();
		int num = mEasy4ipPlayer.getCurrentChannel().getNum();
		String key = sn + num;
		Map<String, ArrayList<CloudVideo>> cacheVideoListMap = mCacheCloudMap
				.get(date);
		if (cacheVideoListMap == null) {
			cacheVideoListMap = new HashMap<String, ArrayList<CloudVideo>>();
		}

		if (cacheCloudVideoList == null
				|| !cacheCloudVideoList.containsAll(cloudVideoList)) {

			cacheVideoListMap.put(key, cloudVideoList);
			mCacheCloudMap.put(date, cacheVideoListMap);
		}
		Log.i("32752", "cacheCloudlist:" + mCacheCloudMap.toString());
	}

	/**
	 * Returns null when the date or the current channel's key has no entry; callers take null as a
	 * miss and fetch the list.
	 */
	public ArrayList<CloudVideo> getCacheCloudList(String date) {
		String sn = mEasy4ipPlayer.getCurrentChannel().getDeviceSN();
		int num = mEasy4ipPlayer.getCurrentChannel().getNum();
		String key = sn + num;
		Map<String, ArrayList<CloudVideo>> cacheVideoListMap = mCacheCloudMap
				.get(date);
		if (cacheVideoListMap != null && cacheVideoListMap.containsKey(key)) {
			return cacheVideoListMap.get(key);
		}
		return null;
	}

	/**
	 * Keys the inner map by the Channel held inside the cache entry, so getCacheDevice finds it
	 * only if the player's current channel matches under Channel's equals and hashCode.
	 */
	public void addCacheDeviceList(String date,
			PlaybackDeviceCache playbackDeviceCache) {
		Channel channle = playbackDeviceCache.getChannel();
		Map<Channel, PlaybackDeviceCache> channelCache = mCacheDeviceMap
				.get(date);
		if (channelCache == null) {
			channelCache = new HashMap<Channel, PlaybackDeviceCache>();
		}
		channelCache.put(channle, playbackDeviceCache);
		mCacheDeviceMap.put(date, channelCache);

		Log.i("32752", "mCacheDeviceMap:" + mCacheDeviceMap.toString());
	}

	/**
	 * Looks up by the player's current channel; returns null when the date or that channel has no
	 * entry.
	 */
	public PlaybackDeviceCache getCacheDevice(String date) {
		Channel channle = mEasy4ipPlayer.getCurrentChannel();
		Map<Channel, PlaybackDeviceCache> channelCache = new HashMap<Channel, PlaybackDeviceCache>();
		channelCache = mCacheDeviceMap.get(date);
		if (channelCache != null && channelCache.containsKey(channle)) {
			return channelCache.get(channle);
		}
		return null;
	}

	public Set<QueryCloudRecordThumbTask> getTaskList() {
		return mTaskList;
	}

	/**
	 * Calls cancel(false) on each thumbnail task; the tasks stay in the set afterwards.
	 */
	public void onCancelTaskList() {// 取消下载缩略图
		if (mTaskList != null) {
			for (Iterator<QueryCloudRecordThumbTask> it = mTaskList.iterator(); it
					.hasNext();) {
				QueryCloudRecordThumbTask task = it.next();
				task.cancel(false);
			}
		}

	}

	@Override
	public Fragment getCurrentFrag() {
		return mCurrentFrag;
	}

	@Override
	public List<Channel> getCurChannles() {
		return mEasy4ipPlayer.getChannels();
	}

	@Override
	public IPlayControlView getControlBarView() {
		return mControlBarFrg;
	}

	@Override
	public void onDatePrevious(String date) {
		onDayChange(date);
	}

	/**
	 * Shared by the previous and next date arrows. It shows the spinner, marks the day as changed
	 * and stores the date. For the cloud list it moves the time wheel to the parsed day, resets
	 * scroll and info view, stops cloud playback outside preview, then shows the cached list or
	 * fetches it. For the device list it reloads, stops device playback in that mode and puts in a
	 * new PlayDeviceFragment.
	 */
	private void onDayChange(String date) {
		FlurryUtility.logEvent(this, "playbackSwitchDate");
		mLoadingPb.setVisibility(View.VISIBLE);
		mIsDayChange = true;
		mDateString = date;
		setCurDate(date);
		if (mCurrentFrag instanceof PlayCloudFragment) {
			IPlayCloudView view = (IPlayCloudView) mCurrentFrag;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// A date that does not parse only skips moving the time wheel; the rest of the day
			// change still runs.
			try {
				Date day = format.parse(date);
				view.updateTimeWell(day);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			view.resetLastScrollHour();
			view.hideInfoView();
			if (mPlayControllerManager.getCurrentMode() != AppConstant.PREVIEW_MODE) {
				view.onStopVideo(true);
			}

			ArrayList<CloudVideo> list = getCacheCloudList(date);
			if (list != null) {
				view.refreshCloudList(list, 20000, 20000);
			} else {
				mPlayControllerManager.getPlaybackCloudController()
						.fetchCloudList(mDateString);
			}
			showBottomBar(true);

		} else if (mCurrentFrag instanceof PlayDeviceFragment) {
			IPlayDeviceView view = (IPlayDeviceView) mCurrentFrag;
			view.reLoadShow();
			// Checks the player's own mode, not the manager's, before stopping device playback.
			if (mEasy4ipPlayer.getCurMode() == AppConstant.PLAYBACK_DEVICE_MODE) {
				mPlayControllerManager.getPlaybackDeviceController()
						.onStopVideo();
			}
			addDeviceFragment();
		}
	}

	@Override
	public void onDateNext(String date) {
		onDayChange(date);
	}

	/**
	 * Opens the calendar centred on the root view with the tapped day selected. The date must be
	 * yyyy-MM-dd, and " 00:00:00" is appended to fit the longer pattern. With the cloud list shown
	 * it also queries that month's video days, flagged so the reply only repaints calendar marks.
	 * A parse failure skips the pop-up entirely.
	 */
	@Override
	public void onDateSelect(String date) {

		FlurryUtility.logEvent(this, "playbackCalendar");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date1 = format.parse(date + " 00:00:00");
			mCalendarPopupWindow.showAtLocation(
					UIUtility.getRootView(PlayActivity.this), Gravity.CENTER,
					0, 0);
			mCalendarPopupWindow.setSelectedDate(date1);
			mCalendarPopupWindow.setSelectedDay(date1);
			if (mCurrentFrag instanceof PlayCloudFragment) {
				// 获取当前月视频存在情况
				Channel channel = mEasy4ipPlayer.getCurrentChannel();
				if (mEasy4ipPlayer.getCurrentChannel() != null) {
					isDateTabViewClick = true;
					SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM");
					mPlayControllerManager.getPlaybackDateController()
							.onQueryCloudVideoDate(sformat.format(date1),
									channel.getDeviceSN(), channel.getNum());
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same zero-padded "yyyy-MM" key as queryCloudVideoInMonth, but for the month paged to; the
	 * result is always flagged for the calendar only.
	 */
	@Override
	public void onCalendarMonthChange(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		String date = year + "-" + month;
		if (month < 10) {
			date = year + "-0" + month;
		}
		Channel channel = mEasy4ipPlayer.getCurrentChannel();
		mCalendarPopupWindow.updateDateData(mDateMap);
		if (channel != null) {
			isDateTabViewClick = true;
			mPlayControllerManager.getPlaybackDateController()
					.onQueryCloudVideoDate(date, channel.getDeviceSN(),
							channel.getNum());
		}
	}

	/**
	 * Handles a month query result in three ways. QUERY_EXCEPTION falls back to the device list. A
	 * calendar-initiated query only stores and paints the day map. Otherwise the result picks the
	 * list: any video this month records true for the SN plus channel key and shows the cloud
	 * list; none records false and shows the device list when online, or, when offline, the cloud
	 * list if a different fragment is current.
	 */
	@Override
	public void onCalendarVideoListGet(HashMap<String, int[]> dateMap,
			int resultCode) {
		// The spinner is hidden first, whatever the result.
		setLoadingPbGone();
		if (resultCode == QUERY_EXCEPTION) {

			changePlayListType(AppConstant.PLAYBACK_DEVICE_MODE);

		} else {
			if (isDateTabViewClick) {
				{
					mDateMap = dateMap;
					mCalendarPopupWindow.updateDateData(mDateMap);
					isDateTabViewClick = false;
				}
			} else {
				String sn = mEasy4ipPlayer.getCurrentDevice().getSN();
				int num = mEasy4ipPlayer.getCurrentChannel().getNum();
				boolean hasCloudVideo = hasCloudVideo(dateMap);
				if (hasCloudVideo) {
					Log.i("32752", "calendar video list return true ：" + sn + num);
					mCalendarVideoMap.put(sn + num, true);
					changePlayListType(AppConstant.PLAYBACK_CLOUD_MODE);
				} else {
					Log.i("32752",
							"calendar video list return false：" + sn + num);
					mCalendarVideoMap.put(sn + num, false);
					if (CommonHelper.isDeviceOnline(mEasy4ipPlayer
							.getCurrentDevice())) {
						changePlayListType(AppConstant.PLAYBACK_DEVICE_MODE);
					} else {
						// When offline and the cloud list is already shown, nothing is replaced,
						// which avoids recreating that fragment.
						if (getCurrentFrag() != null
								&& !(getCurrentFrag() instanceof PlayCloudFragment)) {
							changePlayListType(AppConstant.PLAYBACK_CLOUD_MODE);
						}
					}
				}
			}
		}

	}

	/**
	 * Reads only the current month's "yyyy-MM" key from the system clock, not the month being
	 * viewed. Returns true at the first day holding 1, so {0,0,1} gives true; a missing month or
	 * days with no 1 give false.
	 */
	private boolean hasCloudVideo(HashMap<String, int[]> dateMap) {
		boolean hasCloudVideo = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		int[] days = dateMap.get(format.format(new Date()));
		if (days != null) {
			for (int i = 0; i < days.length; i++) {
				if (days[i] == 1) {
					return true;
				}
			}
		}

		return hasCloudVideo;
	}

	/**
	 * Runs when a day is confirmed in the calendar; with no content view it returns without
	 * changing anything. mIsDayChange is computed before mDateString is overwritten, so it is true
	 * only for a different day. The cloud branch matches onDayChange but shows the spinner only on
	 * a cache miss; the device branch hands off to onDayChange, which sets mIsDayChange to true
	 * again.
	 */
	@Override
	public void onCalendarConform(Date day) {
		if (mCalendarPopupWindow != null
				&& mCalendarPopupWindow.getContentView() != null) {
			mCalendarPopupWindow.dismiss();
		}else {
			return;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		mIsDayChange = !format.format(day).equals(mDateString);
		mDateString = format.format(day);
		setCurDate(mDateString);
		mCloudDateTabView.setTitleText(mDateString);
		if (mCurrentFrag instanceof PlayCloudFragment) {
			IPlayCloudView view = (IPlayCloudView) mCurrentFrag;
			view.updateTimeWell(day);
			view.hideInfoView();
			if (mPlayControllerManager.getCurrentMode() != AppConstant.PREVIEW_MODE) {
				view.onStopVideo(true);
			}
			
			ArrayList<CloudVideo> list = getCacheCloudList(mDateString);
			if (list != null) {
				view.refreshCloudList(list, 20000, 20000);
			} else {
				mLoadingPb.setVisibility(View.VISIBLE);
				mPlayControllerManager.getPlaybackCloudController()
						.fetchCloudList(mDateString);
			}
			showBottomBar(true);
		} else if (mCurrentFrag instanceof PlayDeviceFragment) {
			onDayChange(mDateString);
		}
	}

	/**
	 * Removes every pending post, the auto-hide and deferred mode updates included, before unInit,
	 * so no queued runnable reaches the manager after teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("32752","PlayActivity onDestory");
		mHandler.removeCallbacksAndMessages(null);
		mPlayControllerManager.unInit();
	}

	/**
	 * Playback stops on each pause; onResume replays on every resume except the first.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("32752","PlayActivity onPause -> stopPlay(stopTalk)");
		isActivityVisible = false;
		
		mPlayControllerManager.stopPlay();
	}
	
	/**
	 * Read by onMessageEvent to stop a talk that starts while the activity is in the background.
	 */
	private boolean isActivityVisible = false;

	/**
	 * VTO devices are forced to landscape, lose the landscape sound button and have talk disabled
	 * on each resume. Later resumes replay and refresh the title. In playback modes window 0's
	 * play button shows stopped; in preview a talk left active is switched off in both the UI and
	 * the LiveManager, then the preview listener is registered again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("32752", "PlayActivity onResume");
		isActivityVisible = true;
		
		if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
			mSoundLandBtn.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			talkBtnEnable(false);
		}
		if (isFirst) {
			isFirst = false;
		} else {
			mPlayControllerManager.rePlay();
			mPlayControllerManager.updateTitle();
			if (mPlayControllerManager.getCurrentMode() != AppConstant.PREVIEW_MODE) {
				changePlayState(0, false);
			} else {
				if (mEasy4ipPlayer.getLiveManager().isTalking()) {
					changeTalkBtnState(false);
					mEasy4ipPlayer.getLiveManager().setIsTalking(false);
				}
				mPlayControllerManager.getPlayPreviewController()
						.registerPreviewListener();
			}
		}
	}

	/**
	 * True only after the control scroll view last reported being at its right end.
	 */
	private boolean isLastInControlScrollViewEnd = false;

	/**
	 * Shows the preview button only where preview is reachable: device online and, for a hub, the
	 * current channel's IPC online. An offline device also gets its playback controls disabled.
	 */
	@Override
	public void setPreviewModeBtnStatus() {
		if (CommonHelper.isDeviceOnline(mEasy4ipPlayer.getCurrentDevice())) {
			if (CommonHelper.isHUBtype(mEasy4ipPlayer.getCurrentDevice())) {
				if (!CommonHelper.isHubIPCOnline(
						mEasy4ipPlayer.getCurrentDevice(), mEasy4ipPlayer
								.getCurrentChannel().getNum())) {
					mPreviewModeBtn.setVisibility(View.GONE);
				} else {
					mPreviewModeBtn.setVisibility(View.VISIBLE);
					mPreviewModeBtn.setAnimation(AnimationHelper
							.storeToOriginal());
				}
			} else {
				mPreviewModeBtn.setVisibility(View.VISIBLE);
				mPreviewModeBtn.setAnimation(AnimationHelper.storeToOriginal());
			}
		} else {
			enablePlaybackControlBar(false);
			mPreviewModeBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void setHorizontalScrollViewEnd() {
		// Posted so fullScroll runs after work already queued, keeping the bar at the right end it
		// was at before its content changed.
		if (isLastInControlScrollViewEnd) {
			mControlScrollView.post(new Runnable() {
				@Override
				public void run() {
					mControlScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			});
		}
	}

	@Override
	public boolean isWindowLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * In landscape, back first returns to portrait; VTO devices only run in landscape, so back
	 * leaves the page directly.
	 */
	@Override
	public void onBackPressed() {
		if (isWindowLandscape()) {
			if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
				super.onBackPressed();
			} else {
				changeScreenOriention();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	@TargetApi(17)
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Restarts the auto-hide timer and re-evaluates the talk banner, which only shows in
		// landscape preview.
		startAutoHide();
		showTalkInfo(mEasy4ipPlayer.getLiveManager().isTalking());
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if(mPlayControllerManager.getCurrentMode() == AppConstant.PREVIEW_MODE){
				mPlayControlContainer.setVisibility(View.GONE);
				mPlayControlLandContainer.setVisibility(View.VISIBLE);
				if(CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())){
					UIUtility.setVisibility(View.GONE, mSplitLandBtn, mPtzLandBtn, mLiveLandBtn);
					// VTO devices hide the landscape bars straight away; the post runs after this
					// method has made the top bar visible, so the toggle hides it.
					mHandler.post(autoHideRunable);
				}
				updateShareAndPTZUI();
			}else{
				mPlayControlContainer.setVisibility(View.VISIBLE);
				mPlayControlLandContainer.setVisibility(View.GONE);
				showPTZBtn(false);
			}
			showBottomBar(false);
			showLiveShareBtn(false);
			mTopBar.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.GONE);
			mPlaybackModeBtn.setVisibility(View.GONE);
			mPreviewModeBtn.setVisibility(View.GONE);
			mCloudDateTabView.setVisibility(View.GONE);
			mMaxBtn.setVisibility(View.GONE);
			mMaxBtn2.setVisibility(View.GONE);
			// An open PTZ pop-up is rebuilt for the new orientation; false here and true in the
			// portrait branch choose the layout, matching showPTZ's portrait flag.
			if (mPtzPopWindow != null && mPtzBtn.isSelected()) {
				mPtzPopWindow.updateContent(this, false);
			}
			mPlayControlContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
			RelativeLayout.LayoutParams lp = (LayoutParams) mPlayWindowContainer.getLayoutParams();	
			lp.height = LayoutParams.MATCH_PARENT;
			mPlayWindowContainer.setLayoutParams(lp);
			if (mPlayControllerManager.getCurrentMode() != AppConstant.PREVIEW_MODE) {
				lp = (LayoutParams) mPlaySeekBarContaier.getLayoutParams();
				lp.removeRule(RelativeLayout.ABOVE);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mPlaySeekBarContaier.setLayoutParams(lp);
			}
			
			lp = (LayoutParams) mPlayControlContainer.getLayoutParams();
			lp.removeRule(RelativeLayout.BELOW);
			// Preview sits 18dp above the video's bottom edge and playback 59dp, leaving room
			// below the controls in playback.
			if(mPlayControllerManager.getCurrentMode() == AppConstant.PREVIEW_MODE){
				lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.playwindow_container);
				lp.setMargins(0, 0, 0, UIUtility.dip2px(this, 18f));
			}else{
				lp.setMargins(0, 0, 0, UIUtility.dip2px(this, 59f));
				lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.playwindow_container);
			}
			mPlayControlContainer.setLayoutParams(lp);
			
			lp = (LayoutParams) mPlayBackListContainer.getLayoutParams();
			lp.removeRule(RelativeLayout.BELOW);
			lp.removeRule(RelativeLayout.ABOVE);
			// Device playback docks the list along the bottom; the other modes dock it on the
			// right.
			if(mPlayControllerManager.getCurrentMode() == AppConstant.PLAYBACK_DEVICE_MODE){
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			mPlayBackListContainer.setLayoutParams(lp);
			// In landscape cloud playback the seek bar takes the list's place.
			if(mPlayControllerManager.getCurrentMode() == AppConstant.PLAYBACK_CLOUD_MODE){
				mPlaySeekBarContaier.setVisibility(View.VISIBLE);
				mPlayBackListContainer.setVisibility(View.GONE);
			} else {
				mPlayBackListContainer.setVisibility(View.VISIBLE);
			} 
			// Playback modes show the list and the top bar buttons and hide snapshot and record;
			// preview does the opposite.
			if(mPlayControllerManager.getCurrentMode() == AppConstant.PLAYBACK_DEVICE_MODE || mPlayControllerManager.getCurrentMode() == AppConstant.PLAYBACK_CLOUD_MODE){
				UIUtility.setVisibility(View.VISIBLE, mPlayBackListContainer, mTopRightBtn2, mTopRightBtn);
				UIUtility.setVisibility(View.GONE, mSnapshotBtn, mRecordBtn);
			} else {
				UIUtility.setVisibility(View.GONE, mPlayBackListContainer, mTopRightBtn2, mTopRightBtn);
				UIUtility.setVisibility(View.VISIBLE, mSnapshotBtn, mRecordBtn);
				
			}
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			UIUtility.setVisibility(View.VISIBLE, mSnapshotBtn, mRecordBtn);
			mTopBar.setVisibility(View.GONE);
			mPlayControlContainer.setVisibility(View.VISIBLE);
			mPlayControlLandContainer.setVisibility(View.GONE);
			mTitle.setVisibility(View.VISIBLE);
			
			mCloudDateTabView.setVisibility(View.VISIBLE);
			// Applies the same online and hub IPC rules as setPreviewModeBtnStatus, without the
			// animation.
			if(mPlayControllerManager.getCurrentMode() != AppConstant.PREVIEW_MODE && CommonHelper.isDeviceOnline(mEasy4ipPlayer.getCurrentDevice())){
				if(CommonHelper.isHUBtype(mEasy4ipPlayer.getCurrentDevice())){
					if(!CommonHelper.isHubIPCOnline(mEasy4ipPlayer.getCurrentDevice(), mEasy4ipPlayer.getCurrentChannel().getNum())){
						mPreviewModeBtn.setVisibility(View.GONE);
					}else {
						mPreviewModeBtn.setVisibility(View.VISIBLE);
					}
				}else {
					mPreviewModeBtn.setVisibility(View.VISIBLE);
				}
				
			}
			
			if(CommonHelper.isDeviceOnline(mEasy4ipPlayer.getCurrentDevice())){
				String sn = mEasy4ipPlayer.getCurrentDevice().getSN();
				int num = mEasy4ipPlayer.getCurrentChannel().getNum();
				Boolean hasCloudVideo = mCalendarVideoMap.get(sn + num);
				// The null check makes a key that was never queried count as having no cloud
				// video.
				if (hasCloudVideo != null && hasCloudVideo) {
					showPlaybackModeBtn(true);
				} else {
					showPlaybackModeBtn(false);
				}
			}else {
				mPlaybackModeBtn.setVisibility(View.GONE);
			}
			
			if (mPtzPopWindow != null && mPtzBtn.isSelected()) {
				// Posted so the PTZ pop-up updates after the portrait layout changes below are
				// applied.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPtzPopWindow.updateContent(PlayActivity.this, true);
					}
				});
			}
			mPlayControlContainer
					.setBackgroundColor(getResources().getColor(R.color.colour_date_gray_n));
			RelativeLayout.LayoutParams lp = (LayoutParams) mPlayWindowContainer.getLayoutParams();	
			lp.height = getResources().getDimensionPixelSize(R.dimen.preview_playwindow_height);
			mPlayWindowContainer.setLayoutParams(lp);
			if (mPlayControllerManager.getCurrentMode() != AppConstant.PREVIEW_MODE) {
				lp = (LayoutParams) mPlaySeekBarContaier.getLayoutParams();
				lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.ABOVE, R.id.play_control);
				mPlaySeekBarContaier.setLayoutParams(lp);
				mMaxBtn2.setVisibility(View.VISIBLE);
				showLiveShareBtn(false);
				showPTZBtn(false);
			} else {
				mMaxBtn.setVisibility(View.VISIBLE);
				updateShareAndPTZUI();
			}	
			// Undoes the landscape overlay: controls go back below the video with no margin.
			lp = (LayoutParams) mPlayControlContainer.getLayoutParams();
			lp.addRule(RelativeLayout.BELOW, R.id.playwindow_container);
			lp.removeRule(RelativeLayout.ALIGN_BOTTOM);
			lp.setMargins(0, 0, 0, 0);
			mPlayControlContainer.setLayoutParams(lp);

			lp = (LayoutParams) mPlayBackListContainer.getLayoutParams();
			// Both portrait rules are added again, and the landscape rule added for the current
			// mode is removed.
			lp.addRule(RelativeLayout.ABOVE, R.id.bottom_container);
			lp.addRule(RelativeLayout.BELOW, R.id.play_cloud_date);
			if (mPlayControllerManager.getCurrentMode() == AppConstant.PLAYBACK_DEVICE_MODE) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				showBottomBar(true);
			}
			mPlayBackListContainer.setLayoutParams(lp);
			mPlayBackListContainer.setVisibility(View.VISIBLE);

			// Outside cloud playback the seek bar container is made visible here; in cloud mode
			// its state is left to the fragment and changeHideState.
			if (mPlayControllerManager.getCurrentMode() != AppConstant.PLAYBACK_CLOUD_MODE) {
				mPlaySeekBarContaier.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 是否需要显示live/share按钮
	 */
	@Override
	public void updateShareAndPTZUI() {
		// Share button: hidden in landscape, otherwise the stored per SN and channel capability.
		// PTZ: when getDevPlatform() returns 2 it follows the stored PTZ capability; for other
		// values it is requested shown, and showPTZBtn may still hide it.
		if (isWindowLandscape()) {
			showLiveShareBtn(false);
		} else {
			boolean liveShareCability = SharedPreferAppUtility
					.getLiveShareCability(mEasy4ipPlayer.getCurrentDevice()
							.getSN(), mEasy4ipPlayer.getCurrentChannel()
							.getNum());
			showLiveShareBtn(liveShareCability);
		}

		if (mEasy4ipPlayer.getCurrentDevice().getDevPlatform() == 2) {
			boolean PTZCability = SharedPreferAppUtility.getPTZCability(
					mEasy4ipPlayer.getCurrentDevice().getSN(), mEasy4ipPlayer
							.getCurrentChannel().getNum());
			showPTZBtn(PTZCability);
		} else {
			showPTZBtn(true);
		}
	}

	@Override
	public void showLiveShareBtn(boolean isShow) {
	}

	@Override
	public void showPTZBtn(boolean isShow) {
		// Three separate vetoes; the buttons show only when requested, in preview, and not on a
		// VTO device. Portrait and landscape buttons always change together.
		if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())
				|| !isShow
				|| mPlayControllerManager.getCurrentMode() != AppConstant.PREVIEW_MODE) {
			mPtzBtn.setVisibility(View.GONE);
			mPtzLandBtn.setVisibility(View.GONE);
		} else {
			mPtzBtn.setVisibility(View.VISIBLE);
			mPtzLandBtn.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void talkBtnEnable(boolean enable) {
		UIUtility.setEnabledEX(enable, mTalkLandBtn);
		UIUtility.setEnabledEX(enable, mTalkBtn);
	}

	@Override
	public PlayControllerManager getControlManager() {
		return mPlayControllerManager;
	}

	@Override
	public void gotoGatewayPage() {

	}

	/**
	 * Does nothing when the requested mode is already current. Otherwise it clears the open-sound
	 * camera, resets window 0's buttons, then sets the controls for the mode. Preview shows talk,
	 * stream and max, removes the seek bar fragment and relabels the mode button from the list
	 * type. Playback stops preview, forces one split on cell 0 and hides paging. Cloud adds the
	 * seek bar and cloud list, device adds the device list, each only when no list or the other
	 * type is shown.
	 */
	@Override
	public void changePlayMode(final int mode) {
		if (mPlayControllerManager.getCurrentMode() != mode) {
			mPreviewCallbackHandler.getPreviewPlayHandler().setOpenSoundCamera(
					null);
			resetBtnState(0);
			if (mode == AppConstant.PREVIEW_MODE) {
				mPlayBtn.setImageResource(R.drawable.preview_play_selector);
				mTalkBtn.setVisibility(View.VISIBLE);
				mStreamBtn.setVisibility(View.VISIBLE);
				mMaxBtn.setVisibility(View.VISIBLE);
				mMaxBtn2.setVisibility(View.GONE);
				if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
					mSplitBtn.setVisibility(View.GONE);
					mSplitLandBtn.setVisibility(View.GONE);
					mPtzBtn.setVisibility(View.GONE);
					mPtzLandBtn.setVisibility(View.GONE);
					mHeatMapBtn.setVisibility(View.GONE);
					mHeatMapLandBtn.setVisibility(View.GONE);
					mLiveBtn.setVisibility(View.GONE);
					mLiveLandBtn.setVisibility(View.GONE);
				} else {
					mSplitBtn.setVisibility(View.VISIBLE);
					mPtzBtn.setVisibility(View.VISIBLE);
					mHeatMapBtn.setVisibility(View.GONE);
					mHeatMapLandBtn.setVisibility(View.GONE);
				}
				mPreviewModeBtn.setVisibility(View.GONE);
				mPreviewModeBtn
						.setAnimation(AnimationHelper.hideToBottom());
				if (mControlBarFrg != null) {
					FragmentTransaction transaction = getSupportFragmentManager()
							.beginTransaction();
					transaction.remove(mControlBarFrg);
					transaction.commit();
				}
				if (mCurrentFrag instanceof PlayDeviceFragment) {
					mPlaybackModeBtn
							.setText(getResources().getString(
									R.string.playback_tab_cloud_video));
				} else if (mCurrentFrag instanceof PlayCloudFragment) {
					mPlaybackModeBtn.setText(getResources().getString(
							R.string.playback_tab_time_line));
				}
				enableWonderfulDayBtn(true);
			} else {
				mPlayControllerManager.getPlayPreviewController()
						.stopPreview();

				mPlayBtn.setImageResource(R.drawable.playback_play_selector);
				mTalkBtn.setVisibility(View.GONE);
				mStreamBtn.setVisibility(View.GONE);
				mSplitBtn.setVisibility(View.GONE);
				mPtzBtn.setVisibility(View.GONE);
				mMaxBtn.setVisibility(View.GONE);
				mMaxBtn2.setVisibility(View.VISIBLE);
				mHeatMapBtn.setVisibility(View.GONE);
				mHeatMapLandBtn.setVisibility(View.GONE);
				mLiveBtn.setVisibility(View.GONE);
				mLiveLandBtn.setVisibility(View.GONE);
				setPreviewModeBtnStatus();
				mPlayWindow.setCellSelected(0);
				changeSpilt(1);
				resetBtnState(0);
				mChannelPageContainer.setVisibility(View.GONE);
				if (mode == AppConstant.PLAYBACK_CLOUD_MODE) {
					if (getControlBarView() != null) {
						getControlBarView().hideSeekBar(false);
					}

					addSeekbarFragment();
					if (mCurrentFrag == null
							|| mCurrentFrag instanceof PlayDeviceFragment) {
						addCloudFragment();
					}
					mPlaybackModeBtn.setText(getResources().getString(
							R.string.playback_tab_time_line));
				} else if (mode == AppConstant.PLAYBACK_DEVICE_MODE) {
					if (getControlBarView() != null) {
						getControlBarView().hideSeekBar(true);
					}
					mPlaybackModeBtn.setText(getResources().getString(
							R.string.playback_tab_cloud_video));
					if (mCurrentFrag == null
							|| mCurrentFrag instanceof PlayCloudFragment) {
						addDeviceFragment();
					}
				}
			}
			// The bottom bar is requested only while the cloud list is current.
			boolean isShow = mCurrentFrag instanceof PlayCloudFragment;
			showBottomBar(isShow);
			// updateShareAndPTZUI runs after the manager's mode update because showPTZBtn reads
			// getCurrentMode(); earlier, it would still see a playback mode and hide PTZ. Code
			// that runs right after changePlayMode still gets the previous mode from
			// getCurrentMode().
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPlayControllerManager.updateCurrentPlayMode(mode);
					if (mode == AppConstant.PREVIEW_MODE) {
						updateShareAndPTZUI();
					}

				}
			});
		}

	}

	/**
	 * Enables or disables the playback buttons together, including the second max button.
	 */
	@Override
	public void enablePlaybackControlBar(boolean enable) {
		UIUtility.setEnabledEX(enable, mPlayBtn, mSoundBtn, mSnapshotBtn,
				mRecordBtn, mMaxBtn2);
	}

	/**
	 * Swaps the playback list without changing the play mode; PREVIEW_MODE is ignored. When the
	 * player is not previewing, the preview button is refreshed by the same online and hub rules
	 * as setPreviewModeBtnStatus. The manager switches its current controller in a posted
	 * runnable, on a later turn of the message loop than the fragment swap.
	 */
	@Override
	public void changePlayListType(final int mode) {

		if (mode != AppConstant.PREVIEW_MODE) {
			if (mEasy4ipPlayer.getCurMode() != AppConstant.PREVIEW_MODE) {
				if (CommonHelper.isDeviceOnline(mEasy4ipPlayer
						.getCurrentDevice())) {
					if (CommonHelper.isHUBtype(mEasy4ipPlayer
							.getCurrentDevice())) {
						if (!CommonHelper.isHubIPCOnline(
								mEasy4ipPlayer.getCurrentDevice(),
								mEasy4ipPlayer.getCurrentChannel().getNum())) {
							mPreviewModeBtn.setVisibility(View.GONE);
						} else {
							mPreviewModeBtn.setVisibility(View.VISIBLE);
							mPreviewModeBtn.setAnimation(AnimationHelper
									.storeToOriginal());
						}
					} else {
						mPreviewModeBtn.setVisibility(View.VISIBLE);
						mPreviewModeBtn.setAnimation(AnimationHelper
								.storeToOriginal());
					}

				} else {
					mPreviewModeBtn.setVisibility(View.GONE);
				}
			}
			if (mode == AppConstant.PLAYBACK_CLOUD_MODE) {
				addCloudFragment();
			} else if (mode == AppConstant.PLAYBACK_DEVICE_MODE) {
				addDeviceFragment();
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPlayControllerManager.updateCurrPlayController(mode);
				}
			});
		}

	}

	/**
	 * Each call makes a new fragment and replaces whatever is in the list container.
	 * commitAllowingStateLoss lets this run even after the activity's state is saved, and the mode
	 * button text follows the list type.
	 */
	@Override
	public void addCloudFragment() {
		mCurrentFrag = new PlayCloudFragment();
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.replace(R.id.play_list_container, mCurrentFrag);
		trans.commitAllowingStateLoss();
		mPlaybackModeBtn.setText(getResources().getString(
				R.string.playback_tab_time_line));
	}

	@Override
	public void addDeviceFragment() {
		mCurrentFrag = new PlayDeviceFragment();
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.replace(R.id.play_list_container, mCurrentFrag);
		trans.commitAllowingStateLoss();
		mPlaybackModeBtn.setText(getResources().getString(
				R.string.playback_tab_cloud_video));
	}

	/**
	 * Uses commit(), unlike the list fragments, so it must be called before the activity's state
	 * is saved.
	 */
	public void addSeekbarFragment() {
		mControlBarFrg = new PlayCloudControlFragment();
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.replace(R.id.play_bar_container, mControlBarFrg);
		trans.commit();
	}

	/**
	 * Posted to mHandler, so the buttons change on a later turn even from the UI thread. Only the
	 * selected window reaches them: a call for window 2 while window 0 is selected changes
	 * nothing.
	 */
	@Override
	public void changePlayState(final int winIndex, final boolean isPlay) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (winIndex == mPlayWindow.getSelectedWindowIndex()) {
					mPlayBtn.setSelected(isPlay);
					mPlayLandBtn.setSelected(isPlay);
				}
			}
		});
	}

	/**
	 * Only the selected window updates the stream icons. With play-policy support, policies 0 and
	 * 1 get their own icons, other values except -1 keep the SD icon, and -1 falls back to the HD
	 * or SD icon. Without it the selector image is used, its selected state marking HD; for VTO
	 * devices HD comes from the RTSP stream, where stream 0 counts as HD.
	 */
	@Override
	public void changeStreamState(int winIndex) {
		if (winIndex == mPlayWindow.getSelectedWindowIndex()) {
			if (mPreviewCallbackHandler.getPreviewPlayHandler()
					.isSupportPlayPolicy(winIndex)) {
				int streamId = R.drawable.device_body_preview_sd_n;
				int policyId = mPreviewCallbackHandler.getPreviewPlayHandler()
						.getStreamPolicy(winIndex);
				if (policyId != -1) {
					switch (policyId) {
					case 0:
						streamId = R.drawable.gateway_body_list_selfadapting_n;
						break;
					case 1:
						streamId = R.drawable.gateway_body_list_clear_n;
						break;
					default:
						break;
					}
				} else {
					boolean isHd = mPreviewCallbackHandler
							.getPreviewPlayHandler().isStreamHD(winIndex);
					if (isHd) {
						streamId = R.drawable.device_body_preview_hd_n;
					} else {
						streamId = R.drawable.device_body_preview_sd_n;
					}
				}
				mStreamBtn.setImageResource(streamId);
				mStreamLandBtn.setImageResource(streamId);
			} else {
				boolean isHd = mPreviewCallbackHandler.getPreviewPlayHandler()
						.isStreamHD(winIndex);
				if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
					if (mPlayControllerManager.getPlayPreviewController()
							.getRtspHandler().getCurrentRtspStream() == 0) {
						isHd = true;
					} else {
						isHd = false;
					}
				}
				mStreamBtn.setImageResource(R.drawable.preview_stream_selector);
				mStreamLandBtn
						.setImageResource(R.drawable.preview_stream_selector);
				mStreamBtn.setSelected(isHd);
				mStreamLandBtn.setSelected(isHd);
			}
		}
	}

	/**
	 * Returns the portrait sound button's selected state; winIndex is not consulted.
	 */
	@Override
	public boolean isSoundOpen(int winIndex) {
		return mSoundBtn.isSelected();
	}

	/**
	 * In preview the buttons mirror the handler's real sound state for the selected window. In
	 * playback only the portrait button flips, so two calls restore it, and resetBtnState relies
	 * on a single flip to clear it.
	 */
	@Override
	public void changeSoundState(final int winIndex) {
		if (mPlayControllerManager.getCurrentMode() == AppConstant.PREVIEW_MODE) {
			if (winIndex == mPlayWindow.getSelectedWindowIndex()) {
				IPreviewPlayFun playHandler = mPreviewCallbackHandler
						.getPreviewPlayHandler();
				boolean isOpen = playHandler.isSoundOpen(winIndex);
				mSoundBtn.setSelected(isOpen);
				mSoundLandBtn.setSelected(isOpen);
			}
		} else {
			mSoundBtn.setSelected(!mSoundBtn.isSelected());
		}
	}

	/**
	 * Refreshes sound, play and stream buttons together; each helper ignores windows other than
	 * the selected one.
	 */
	@Override
	public void updatePlayMenu(int winIndex) {
		boolean isPlaying = mPreviewCallbackHandler.getPreviewPlayHandler()
				.isPlay(winIndex);
		changeSoundState(winIndex);
		changePlayState(winIndex, isPlaying);
		changeStreamState(winIndex);
	}

	@Override
	public void resetBtnState(int winIndex) {
		// Sound is cleared only when the button shows open: in playback changeSoundState flips it
		// off, in preview it re-reads the handler, then setSoundOpen(false) closes the player's
		// sound. Play then shows stopped and talk off.
		if (isSoundOpen(winIndex)) {
			changeSoundState(winIndex);
			mEasy4ipPlayer.setSoundOpen(false);
		}
		changePlayState(winIndex, false);
		changeTalkBtnState(false);
	}

	/**
	 * An existing pop-up is dismissed while the button is still selected, before the new state is
	 * stored, so toggling off closes it.
	 */
	@Override
	public void updatePTZState(boolean isSelected) {
		if (mPtzBtn.isSelected() && mPtzPopWindow != null) {
			mPtzPopWindow.dismiss();
		}
		mPtzBtn.setSelected(isSelected);
		mPtzLandBtn.setSelected(isSelected);
	}

	/**
	 * 显示ptz弹窗
	 * 
	 */
	@Override
	public void showPTZ() {
		// The pop-up layout follows orientation: portrait when not landscape.
		boolean isScenePort = isWindowLandscape() ? false : true;
		mPtzPopWindow = (PTZPopWindow) mPopWindowFactory.createPopWindow(
				this, isScenePort, PopWindowType.PTZPop, null);
		mPtzPopWindow.setListener(mPlayControllerManager
				.getPlayPreviewController());
		// Toggles the button. When it was already selected, updatePTZState dismisses the pop-up
		// just created, so a second tap closes PTZ.
		updatePTZState(mPtzBtn.isSelected() ? false : true);
	}

	@Override
	public void showDevList(int winIndex) {
		boolean isScenePort = isWindowLandscape() ? false : true;
		mDevListPopWindow = (DeviceListPopWindow) mPopWindowFactory
				.createPopWindow(this, isScenePort, PopWindowType.DeviceListPop,
						null);
		mDevListPopWindow.setWinIndex(winIndex);
		mDevListPopWindow.setListener(mPlayControllerManager
				.getPlayPreviewController());

		// The pop-up is created first, then dismissed at once with a toast when it lists no
		// channels.
		if (mDevListPopWindow.getDeviceCount() == 0) {
			mDevListPopWindow.dismiss();
			showToastInfo(R.string.no_more_preview_channel);
		}
	}

	@Override
	public void dismissChannelList() {
		if (mDevListPopWindow != null) {
			Log.i("32752","mDevListPopWindow.dismiss");
			mDevListPopWindow.dismiss();
		}
	}

	/**
	 * Split modes 1, 4, 9 and 16 get matching icons; any other value still goes to the play window
	 * but keeps the four-split icon. The page indicator is refreshed afterwards because the page
	 * count depends on the split.
	 */
	@Override
	public void changeSpilt(int splitMode) {
		mPlayWindow.setSplitMode(splitMode);

		int spilitId = R.drawable.device_body_preview_foursplit_n;
		switch (splitMode) {
		case 1:
			spilitId = R.drawable.device_body_preview_onesplit_n;
			break;
		case 4:
			spilitId = R.drawable.device_body_preview_foursplit_n;
			break;
		case 9:
			spilitId = R.drawable.device_body_preview_ninesplit_n;
			break;
		case 16:
			spilitId = R.drawable.device_body_preview_sixteensplit_n;
			break;
		default:
			break;
		}
		mSplitBtn.setImageResource(spilitId);
		mSplitLandBtn.setImageResource(spilitId);
		updateChannelPage();

	}

	@Override
	public void updateIPCCover() {
		mPlayControllerManager.getPlayPreviewController().updateIPCCover();
	}

	@Override
	public void updateTitle(String devName) {

		// Hub devices show the channel name looked up by SN and number instead of devName; the top
		// bar always shows the current channel's name.
		if (CommonHelper.isHUBtype(mEasy4ipPlayer.getCurrentDevice())) {
			String channelName = ChannelManager.instance()
					.getChannelNameByDeviceSNAndNum(
							mEasy4ipPlayer.getCurrentDevice().getSN(),
							mEasy4ipPlayer.getCurrentChannel().getNum());
			mTitle.setTitleText(channelName);
		} else {
			mTitle.setTitleText(devName);
		}
		mTopBarTxt.setText(mEasy4ipPlayer.getCurrentChannel().getName());

	}

	@Override
	public void exitPage() {
		finish();
	}

	/**
	 * Landscape always returns to portrait. Portrait turns landscape in preview, or in playback
	 * when the shown list allows it: a cloud fragment needs its cloud list visible and a device
	 * fragment its seek bar visible; no fragment passes.
	 */
	@Override
	public void changeScreenOriention() {
		if (isWindowLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			if (mPlayControllerManager.getCurrentMode() == AppConstant.PREVIEW_MODE
					|| ((!(mCurrentFrag instanceof PlayCloudFragment) || ((PlayCloudFragment) mCurrentFrag)
							.isCloudListVisible()) && (!(mCurrentFrag instanceof PlayDeviceFragment) || ((PlayDeviceFragment) mCurrentFrag)
							.isSeekBarVisible()))) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	/**
	 * Shows a one-based "current/total" only when there is more than one page; page index 1 of 3
	 * reads "2/3".
	 */
	@Override
	public void updateChannelPage() {
		String info = "";
		if (mPlayWindow.getPageCount() > 1) {
			info += (mPlayWindow.getCurrentPage() + 1) + "/"
					+ mPlayWindow.getPageCount();
			mChannelPageTxt.setText(info);
			mChannelPageContainer.setVisibility(View.VISIBLE);
		} else {
			mChannelPageContainer.setVisibility(View.GONE);
		}

	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void showProDiaolg(int content, boolean cancelable) {
		showProgressDialog(content, cancelable);
	}

	@Override
	public void hideProDialog() {
		hideProgressDialog();
	}

	@Override
	public void changeTalkBtnState(final boolean isTalking) {

		// runOnUiThread runs at once on the UI thread and posts otherwise, so the audio state,
		// both talk buttons and the banner change together from any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mPlayControllerManager.changeAudioState(isTalking);
				mTalkBtn.setSelected(isTalking);
				mTalkLandBtn.setSelected(isTalking);
				showTalkInfo(isTalking);
			}
		});
	}

	@Override
	public void exit() {
		
	}

	/**
	 * The banner shows only in landscape preview; in portrait or playback it stays hidden even
	 * while talking.
	 */
	private void showTalkInfo(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		if (Configuration.ORIENTATION_PORTRAIT == getResources()
				.getConfiguration().orientation
				|| mPlayControllerManager.getCurrentMode() != AppConstant.PREVIEW_MODE) {
			visibility = View.GONE;
		}

		mTalkInfoContainer.setVisibility(visibility);
	}

	@Override
	public void showToastInfo(int msgId) {
		showToast(msgId);
	}

	@Override
	public void showToastInfo(String msgInfo) {
		showToast(msgInfo);
	}

	@Override
	public void showToastInfo(int msgId, int errorCode) {
		showToast(msgId, errorCode);
	}

	@Override
	public void showToastInfo(String msg, int errorCode) {
		showToast(msg, errorCode);
	}

	/**
	 * Touches only restart the hide timer in landscape, where the overlays auto-hide.
	 */
	@Override
	public void onMyTouch() {	
		if(isWindowLandscape()){
			startAutoHide();
		}
	}

	/**
	 * Share pop-ups created by the share methods below; each field keeps the last window created.
	 */
	private ShareLinkPopWindow mShareLinkPopWindow;
	private ChooseAppPopWindow mChooseAppPopWindow;
	private SetShareTimePopWindow mSetTimePopWindow;
	private ResetShareTimePopWindow mResetTimePopWindow;
	private CloseSharePopWindow mCloseSharePopWindow;

	private CallbackManager callBackManager;
	private ShareDialog shareDialog;
	private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onCancel() {

		}

		@Override
		public void onError(FacebookException error) {

		}

		@Override
		public void onSuccess(Sharer.Result result) {
			Message.obtain().what = 0;
		}
	};

	/**
	 * Each share helper makes its own PopWindowFactory and gives it the time, URL or channel
	 * before createPopWindow.
	 */
	@Override
	public void shareCopyLink(long time, String url) {
		PopWindowFactory factory = new PopWindowFactory();
		factory.setTimeAndUrl(time, url);
		mShareLinkPopWindow = (ShareLinkPopWindow) factory.createPopWindow(
				PlayActivity.this, true, PopWindowType.CopyShareLinkPop, null);
	}

	@Override
	public void shareChooseApp(long time) {
		PopWindowFactory factory = new PopWindowFactory();
		factory.setTimeAndUrl(time, "");
		mChooseAppPopWindow = (ChooseAppPopWindow) factory.createPopWindow(
				PlayActivity.this, true, PopWindowType.ShareChooseAppPop, null);
	}

	@Override
	public void shareFaceBook(final String url) {
		// On the UI thread, builds a share dialog with a new callback manager; the link is shown
		// only when the dialog reports it can show link content, otherwise nothing appears.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callBackManager = CallbackManager.Factory.create();
				shareDialog = new ShareDialog(PlayActivity.this);
				shareDialog.registerCallback(callBackManager, facebookCallback);

				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(url)).build();
				if (ShareDialog.canShow(content.getClass())) {
					shareDialog.show(content);
				}
			}
		});
	}

	@Override
	public void resetShareTime(long time, String url) {
		PopWindowFactory factory = new PopWindowFactory();
		factory.setTimeAndUrl(time, url);
		mResetTimePopWindow = (ResetShareTimePopWindow) factory
				.createPopWindow(PlayActivity.this, true,
						PopWindowType.ResetShareTimePop, null);
	}

	@Override
	public void shareLiveLink() {
		PopWindowFactory factory = new PopWindowFactory();
		// The share-time pop-up is tied to the player's current channel.
		factory.setCurrentChannel(mEasy4ipPlayer.getCurrentChannel());
		mSetTimePopWindow = (SetShareTimePopWindow) factory.createPopWindow(
				PlayActivity.this, true, PopWindowType.SetShareTimePop, null);
	}

	@Override
	public void closeSharePop() {
		mCloseSharePopWindow = (CloseSharePopWindow) new PopWindowFactory()
				.createPopWindow(this, true, PopWindowType.CloseSharePop, null);
	}

	/**
	 * After loading, the list is shown in portrait and made invisible in landscape, where
	 * changeHideState reveals it.
	 */
	public void setLoadingPbGone() {
		mLoadingPb.setVisibility(View.GONE);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			mPlayBackListContainer.setVisibility(View.VISIBLE);
		}
		else if(isWindowLandscape()){
			mPlayBackListContainer.setVisibility(View.INVISIBLE);
		}
		
		
	}

	/**
	 * INVISIBLE keeps the list's space in the layout while the spinner shows.
	 */
	public void showLoadingPb() {
		mLoadingPb.setVisibility(View.VISIBLE);
		mPlayBackListContainer.setVisibility(View.INVISIBLE);
	}

	public void setCloudDateTabViewVisible(boolean visable) {
		mCloudDateTabView.setVisibility(visable ? View.VISIBLE : View.GONE);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtility.startTimeEvent(this, "playActivityPageDuration");
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryUtility.startTimeEvent(this, "playActivityPageDuration");
	}

	/**
	 * Returns the live map, so callers' changes feed later rotation checks.
	 */
	public HashMap<String,Boolean> getCalendarVideoMap(){
		return mCalendarVideoMap;
	}
	
	@Override
	public void setBelowBlankContainerVisible(boolean isVisible){
		int visible = isVisible?View.VISIBLE:View.GONE;
		mBlankContainer.setVisibility(visible);
	}
}
