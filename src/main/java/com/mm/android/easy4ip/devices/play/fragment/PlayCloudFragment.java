/*
 * Shows the cloud recordings for the play screen's current date, as a vertical list in portrait
 * and a wheel picker in landscape, with an hour wheel that narrows both to recordings starting
 * before the chosen time. Results arrive through refreshCloudList, either from initData with the
 * parent's cached list or from the controller after fetchCloudList. Each result is appended to
 * mCloudVideoList, cached on the parent, and the filtered subset is pushed to the adapter. The
 * PlayPlaybackCloudController built in initView receives the list, wheel and refresh callbacks,
 * and it calls back through the view interface. Playing an item goes from checkCloudPwd to
 * CheckCloudPwdTask, then to onIsValidResult or the password dialog, and finally to
 * openCloudVideo, which builds a CloudCamera and a PlaybackWinCell for the controller. Several
 * methods share mCloudVideoList, tempList and mLastScrollHour, and getRealCloudVideo picks between
 * the two lists by comparing sizes with the adapter.
 */
package com.mm.android.easy4ip.devices.play.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.Api.CloudCamera;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.utility.MD5Utility;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.adapter.CloudListAdapter;
import com.mm.android.easy4ip.devices.play.api.IPlayCloudView;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.devices.play.callback.PlaybackCallBackHandler;
import com.mm.android.easy4ip.devices.play.controller.PlayPlaybackCloudController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.CustomizedSwipeRefresh.CustomizedSwipeRefreshLayout;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.easy4ip.share.views.TimeWhell.TimeWhell;
import com.mm.android.easy4ip.share.views.wheelpicker.WheelPicker;
import com.mm.android.logic.buss.cloud.CheckCloudPwdTask;
import com.mm.android.logic.play.control.playback.PlaybackWinCell;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.logic.utility.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.progressbar.timebar.DateSeekBar;
import com.mm.uc.PlayWindow;

import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayCloudFragment extends BaseFragment implements IPlayCloudView {

    @InjectView(R.id.play_cloud_list)
    RecyclerView mListView;

    @InjectView(R.id.play_cloud_timepicker)
    TimeWhell mTimeWhell;

    @InjectView(R.id.play_cloud_wheelpicker)
    WheelPicker mWheelPicker;

    @InjectView(R.id.play_swipe_container)
    CustomizedSwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.state_failed_to_load)
    private View mStateFailedLoad;

    @InjectView(R.id.state_cloud_server_btn)
    private View mStateCloudServerBtn;

    @InjectView(R.id.state_cloud_server)
    private View mStateCloudServer;

    @InjectView(R.id.state_failed_to_load_text)
    private TextView mStateFailedLoadText;

    @InjectView(R.id.state_no_video)
    private View mStateNoVideo;

    @InjectView(R.id.playback_cloud_show_state_layout)
    private View mStateLayout;

    @InjectView(R.id.cloud_progress)
    private ProgressBar mCloudProgress;

    CloudListAdapter mAdapter;
    PlayPlaybackCloudController mPlayPlaybackCloudController;
    PlaybackCallBackHandler mPlaybackCallBackHandler;
    /**
     * Read only by onPwdConfirmResult, which restyles the wheel picker when this is false.
     */
    boolean mIsPortrait = true;
    PlayActivity mParent;

    /**
     * Count of 10-item pages loaded so far, reported to the controller through getCurrentPage;
     * initData derives it from a cached list, for example 25 cached videos give (25 - 1) / 10 = 2.
     */
    private int mCurrentPage;
    /**
     * Every video loaded for the current day, across pages, in arrival order; refreshCloudList
     * resets it on a day change and when a 20000 result comes with page 0.
     */
    private ArrayList<CloudVideo> mCloudVideoList;
    private SimpleDateFormat mTodayTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set by checkCloudPwd and opened once the password check or the dialog succeeds.
     */
    private CloudVideo mSelectedCloudVideo;
    /**
     * Key that openCloudVideo uses to AES-decrypt the login token into the cloud password; stored
     * on a successful check or a confirmed dialog.
     */
    private String mVerifierKey;


    /**
     * Hour-filtered subset last built by scrollToTime; getRealCloudVideo and getWonderfulDayPos
     * treat it as the displayed list only while its size equals the adapter's item count.
     */
    ArrayList<CloudVideo> tempList=new ArrayList<CloudVideo>();
    /**
     * Hour string last chosen on the time wheel, such as "18" or "17:45"; empty means none, and
     * refreshCloudList then filters by the wheel's first entry.
     */
    String mLastScrollHour="";
    private boolean isScrollUp;
    /**
     * Begin time of day, in milliseconds, of the last loaded video, cached by
     * updateScrollUpAbility; 0 when the list is empty or that time does not parse.
     */
    private long mCurrentLastVideoTime;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("32752", "PlayCloudFragment create");
        View view = inflater.inflate(R.layout.fragment_playcloud, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run first, because initData uses the controller and the time wheel that
        // it sets up.
        initView();
        initData();
    }

    public void initView() {
        // The cast requires the host activity to be a PlayActivity, otherwise a ClassCastException
        // is thrown here.
        mParent = (PlayActivity) getActivity();
        mStateFailedLoad.setOnClickListener(mParent.getControlManager());
        mStateCloudServerBtn.setOnClickListener(mParent.getControlManager());
        mPlayPlaybackCloudController = new PlayPlaybackCloudController(mParent, this, mParent.getPlayer());
        // The controller is registered for refresh events, but swipe refresh stays disabled until
        // something enables it.
        mSwipeRefreshLayout.setOnRefreshListener(mPlayPlaybackCloudController);
        mSwipeRefreshLayout.setRefreshEnable(false);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        initWheelPicker();
        initMyTimeWhell();

        // The adapter is attached to the RecyclerView only when refreshCloudList first runs, not
        // here.
        mAdapter=new CloudListAdapter(getActivity(),mListView,mParent.getPlayer());
        mAdapter.setOnItemClickListener(mPlayPlaybackCloudController);
        mAdapter.setOnLastItemListener(mPlayPlaybackCloudController);
    }

    private void initWheelPicker() {
        mWheelPicker.setOnItemSelectedListener(mPlayPlaybackCloudController);
        mWheelPicker.setOnWheelChangeListener(mPlayPlaybackCloudController);
        mWheelPicker.setOnItemClickListener(mPlayPlaybackCloudController);
        mWheelPicker.setItemTextColor(getResources().getColor(R.color.white));
        mWheelPicker.setSelectedItemTextColor(getResources().getColor(R.color.title_background_blue));
        mWheelPicker.setRoundCurtain(true);
        mWheelPicker.setRoundCurtainColor(getResources().getColor(R.color.title_background_blue));
    }

    private void initMyTimeWhell() {
        mTimeWhell.setLineWidth(getResources().getDimensionPixelSize(R.dimen.common_margin));
        mTimeWhell.setSelectedItemTextColor(getResources().getColor(R.color.timewhell_selected));
        mTimeWhell.setItemTextColor(getResources().getColor(R.color.timewhell_unselected));
        mTimeWhell.setItemTextSize(getResources().getDimensionPixelSize(R.dimen.common_text36));

        mTimeWhell.setOnWheelChangeListener(mPlayPlaybackCloudController);
        mTimeWhell.setOnItemSelectedListener(mPlayPlaybackCloudController);
        mTimeWhell.setTimeWhellTouchListener(mPlayPlaybackCloudController);
        // The wheel starts on the parent's current date and stays invisible until refreshCloudList
        // gets videos or a 20000, -101 or -103 result.
        mTimeWhell.setDate(mParent.getCurDate());
        mTimeWhell.updateData();
        mTimeWhell.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        mCloudVideoList = new ArrayList<>();
        if (mPlayPlaybackCloudController.isSupportCloud()) {
            UIUtility.setVisibility(View.GONE, mListView, mStateLayout);
            // A cached list for the date skips the network; it is replayed through
            // refreshCloudList with code 2000, and the non-empty branch handles it as a fresh
            // result.
            ArrayList<CloudVideo> videos = mParent.getCacheCloudList(mParent.getCurDate());
            if (videos != null) {
                mCurrentPage = (videos.size() - 1) / 10;
                refreshCloudList(videos, 2000, 2000);
            } else {
                showProgress(true);
                // No fetch is started here for devices that CommonHelper.isVTOtype accepts, so the
                // progress bar stays shown until later code hides it.
                if (!CommonHelper.isVTOtype(mParent.getPlayer().getCurrentDevice())){
                    // For today the current clock time is passed along with the date, bounding the
                    // query at now; other days pass only the date.
                    if (mTimeWhell.isToday()){
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                        String currentTime = format.format(new Date());
                        mPlayPlaybackCloudController.fetchCloudList(mParent.getCurDate(),currentTime);
                    } else {
                        mPlayPlaybackCloudController.fetchCloudList(mParent.getCurDate());
                    }
                }
            }
        } else {
            // The -20000 code sends the empty list down the "no video" branch; the date view is
            // then disabled so no other day can be picked.
            refreshCloudList(new ArrayList<CloudVideo>(), -20000, 20000);
            mParent.enableDateView(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Re-enables the date view that initData may have disabled and cancels the parent's
        // pending tasks.
        mParent.enableDateView(true);
        mParent.onCancelTaskList();
    }

    public PlayPlaybackCloudController getController() {
        return mPlayPlaybackCloudController;
    }

    private Date mStartDate;
    private Date mEndDate;

    /**
     * Marks this video as the only playing one, derives the cloud password, describes the
     * recording as a single-file PlaybackWinCell, and hands the cell and a CloudCamera to the
     * controller.
     */
    public void openCloudVideo(CloudVideo cloudVideo, boolean isNeedDecrypt) {
        //视频被点击后，先高亮
        for(int i=0;i<mCloudVideoList.size();i++)
        {
            mCloudVideoList.get(i).setmIsPlaying(false);
        }
        cloudVideo.setmIsPlaying(true);

        // The stored login token is AES-256 decrypted with mVerifierKey; the lowercase MD5 of the
        // result becomes the encryption password for CloudCamera.
        String token = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider",ILoginModule.class).getUserLoginToken();
        String decryptToken =  Easy4IpComponentApi.instance().AesDecrypt256(token,mVerifierKey);
        String encPasswd="";
        try {
            encPasswd = MD5Utility.getMD5(decryptToken).toLowerCase();
            // Without decryption, as in openWonderfulVideo, the hash is discarded and an empty
            // password is used; only the decrypting path gives the plain decrypted value to the
            // adapter.
            if(!isNeedDecrypt){
                encPasswd = "";
            } else {
                mAdapter.setCloudPwd(decryptToken);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        CloudCamera mCloudCamera;
        mCloudCamera = new CloudCamera("","",encPasswd,isNeedDecrypt);
        mCloudCamera.setVerifier(cloudVideo.getmVerifier());
        mCloudCamera.setCryptType(cloudVideo.getmCrypt());
        mCloudCamera.setBucket(cloudVideo.getmBucket());
        mCloudCamera.setFAQIP(Easy4IpComponentApi.instance().GetFaqSvrIp());
        mCloudCamera.setFAQPort(Easy4IpComponentApi.instance().GetFaqSvrPort()+"");
        mCloudCamera.setPath(cloudVideo.getmPath());
        mCloudCamera.setHost(cloudVideo.getmHost());

        mCloudCamera.setUserName(ARouterUtil.createProvider("/userModule/provider/LocalUserProvider",ILocalUserProvider.class).getUserName());
        // The raw login token is set here as the password, separate from the hashed encryption
        // password passed to the constructor.
        mCloudCamera.setPasswd(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider",ILoginModule.class).getUserLoginToken());
        mCloudCamera.setUseSSL(true);

        // Begin and end times must be "yyyy-MM-dd HH:mm:ss"; on a parse failure mStartDate and
        // mEndDate keep whatever an earlier call left in them.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            mStartDate = df.parse(cloudVideo.getmBeginTime());
            mEndDate = df.parse(cloudVideo.getmEndTime());


        } catch (ParseException e) {
            e.printStackTrace();
        }

        ((IPlayView) this.getActivity()).getControlBarView().updateSeekBarTime(mStartDate, mEndDate);


        PlaybackWinCell cell = new PlaybackWinCell();
        // The cell's start is the video start round-tripped through the NetTime conversion, so
        // curPos below is the offset in whole seconds between the two, 0 when the round trip keeps
        // the same second.
        cell.setStartDate(TimeUtils.NetTimeToDataEX(TimeUtils.Date2NetTime(mStartDate)));
        List<NET_RECORDFILE_INFO> recordsFiles = new ArrayList<>();

        NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
        info.starttime = TimeUtils.Date2NetTime(mStartDate);
        info.endtime = TimeUtils.Date2NetTime(mEndDate);

        recordsFiles.add(info);

        cell.setRecordfiles(recordsFiles);

        float curPos=(mStartDate.getTime()-cell.getStartDate().getTime())/1000;
        cell.setCurPos(curPos);

        // Length in seconds, clamped to 1 so the division below cannot be by zero; a 10-minute
        // video gives 600 and a scale of DateSeekBar.MAX / 600.
        long totalLength=(mEndDate.getTime()-mStartDate.getTime())/1000;
        if(totalLength==0)
        {
            totalLength=1;
        }
        float scale=DateSeekBar.MAX/totalLength;
        cell.setmCurScale(scale);

        cell.setRecordType(3);

        mPlayPlaybackCloudController.playCloudVideo(cell,mCloudCamera);
        // The playback control bar is enabled only after playback has been requested.
        mParent.enablePlaybackControlBar(true);
    }

    @Override
    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void setIsDayChange(boolean isDayChange) {
        mParent.setIsDayChange(isDayChange);

    }


    @Override
    public void refreshCloudList(ArrayList<CloudVideo> videos, int resultCode, int errorCode) {
        // The spinner is hidden before the early returns; a detached fragment still clears the
        // parent's loading bar.
        showProgress(false);
        if (mParent==null){
            return;
        }

        if (!isAdded()) {
            mParent.setLoadingPbGone();
            return;
        }
        stopRefresh();

        mParent.enableDateView(true);
        if (videos == null) {
            mParent.setLoadingPbGone();
            return;
        }

        // On a day change the list and page count restart, so new results are not appended to the
        // previous day's videos.
        if(mParent.getIsDayChange())//如果换天了，那么mCloudVideoList从头添加
        {
            mCloudVideoList=new ArrayList<>();
            mCurrentPage=0;
        }


        // The wheel time used for filtering is the last scrolled hour, or the wheel's first entry
        // if the user has not scrolled.
        String timeOfWheel;
        if(mLastScrollHour.equals(""))
        {
            timeOfWheel=(String) mTimeWhell.getData().get(0);
        }
        else
        {
            timeOfWheel=mLastScrollHour;
        }
        Log.i("32752","timeOfWheel:"+timeOfWheel);
        //1.有数据返回
        if(videos.size()!=0)
        {
            mParent.setLoadingPbGone();
            mParent.setCloudDateTabViewVisible(true);
            mTimeWhell.setVisibility(View.VISIBLE);
            mAdapter.onSetSelectedPosition(-1);

            mStateLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // New videos are appended, and the whole accumulated list is cached under the current
            // date, which is what initData replays later.
            mCloudVideoList.addAll(videos);//保存

            mParent.addCacheCloudList(mParent.getCurDate(), mCloudVideoList);

            onSetWheelPickerData(mCloudVideoList);
            // The adapter shows only videos that start before the wheel time, while the picker
            // gets the full list.
            ArrayList<CloudVideo> updateVideoList=filterCloudVideoByTime(mCloudVideoList,timeOfWheel);
            mAdapter.updateList(updateVideoList);


            // Either branch adds one, so the page count is (size - 1) / 10 + 1; for example 12
            // videos give 1 + 1 = 2, and exactly 10 give 0 + 1 = 1.
            mCurrentPage = (mCloudVideoList.size() - 1) / 10;
            if (videos.size() == 10) {
                mCurrentPage = mCurrentPage + 1;
            } else {
                mCurrentPage = mCurrentPage + 1;
            }
            // The controller scrolls the list back to the playing item after the adapter data
            // changes.
            mPlayPlaybackCloudController.onSmoothToPlayingItemAfterRefresh(mHandler, mListView, mAdapter);

        }

        else if (resultCode == -20000)  //2.该天没有云录像
        {
            mParent.showPlaybackModeBtn(true);
            mParent.setLoadingPbGone();
            mParent.setCloudDateTabViewVisible(true);

            mTimeWhell.setVisibility(View.GONE);

            UIUtility.setVisibility(View.GONE, mStateFailedLoad, mStateCloudServer);
            UIUtility.setVisibility(View.VISIBLE, mStateNoVideo);
            showToast(getResources().getString(R.string.playback_cloud_no_video));
            mListView.setVisibility(View.GONE);
        }
        else if(resultCode == 20000)//3.更早云没有录像
        {
            mParent.showPlaybackModeBtn(true);
            mParent.setLoadingPbGone();
            mParent.setCloudDateTabViewVisible(true);

            mTimeWhell.setVisibility(View.VISIBLE);

            UIUtility.setVisibility(View.GONE, mStateFailedLoad, mStateCloudServer);
            UIUtility.setVisibility(View.VISIBLE, mStateNoVideo);
            showToast(getResources().getString(R.string.playback_cloud_no_video));

            // With nothing loaded yet, the list is cleared, so the adapter receives an empty
            // filtered list.
            if(mCurrentPage==0)
            {
                mCloudVideoList=new ArrayList<>();
            }

            ArrayList<CloudVideo> updateVideoList=filterCloudVideoByTime(mCloudVideoList,timeOfWheel);
            mAdapter.updateList(updateVideoList);
        }
        else if (resultCode == -102) {
            mParent.showPlaybackModeBtn(true);
            mParent.setLoadingPbGone();
            mParent.setCloudDateTabViewVisible(true);

            mStateLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mTimeWhell.setVisibility(View.GONE);

            mStateFailedLoadText.setText(getString(R.string.playback_cloud_failed_to_load) + errorCode);
            UIUtility.setVisibility(View.GONE, mStateNoVideo, mStateCloudServer);
            UIUtility.setVisibility(View.VISIBLE, mStateFailedLoad);
            mParent.showToast(getString(R.string.playback_cloud_failed_to_load) + errorCode);
        }
        else if (resultCode == -103 || resultCode == -101) {
            mParent.showPlaybackModeBtn(true);
            mParent.setLoadingPbGone();
            mParent.setCloudDateTabViewVisible(true);
            mTimeWhell.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.playback_cloud_no_video));
        }
        else
        {
            mParent.showPlaybackModeBtn(true);
            mParent.setLoadingPbGone();
            mParent.setCloudDateTabViewVisible(true);

            mStateFailedLoadText.setText(getString(R.string.playback_cloud_failed_to_load) + errorCode);
            UIUtility.setVisibility(View.GONE, mStateNoVideo, mStateCloudServer);
            UIUtility.setVisibility(View.VISIBLE, mStateFailedLoad);
            mParent.showToast(getString(R.string.playback_cloud_failed_to_load) + errorCode);
        }


        // This runs for every branch, so whether the time wheel may scroll up always reflects the
        // list after this result.
        updateScrollUpAbility(timeOfWheel);

        // The adapter and its scroll listener are attached once, on the first result, so later
        // refreshes do not add the listener again.
        if (mListView.getAdapter() == null)
        {
            mListView.setAdapter(mAdapter);
            mListView.addOnScrollListener(mAdapter.onScrollListener);

        }
    }

    /**
     * 时间格式转化
     *
     * @param hour
     * @return
     */
    private long timeConvert(String hour)
    {
        // A bare hour such as "18" becomes "18:00:00", and "17:45" (today's first wheel entry)
        // "17:45:00". Any string that fails to parse yields 0.
        // The result is milliseconds of a 1970-01-01 time in the default zone, so it is only
        // comparable with other values parsed by the same format.
        if(!hour.contains(":"))
        {
            hour+=":00:00";
        }
        else if(hour.indexOf(':') == hour.lastIndexOf(':'))
        {
            hour+=":00";
        }
        DateFormat dft = new SimpleDateFormat("HH:mm:ss");
        long currentWheelTime=0;
        try {
            currentWheelTime = dft.parse(hour).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentWheelTime;
    }

    /**
     * filter cloudvideo by time
     *
     * @param cloudVideos
     * @param hour ex: "18"  "17:45"
     * @return
     */
    private ArrayList<CloudVideo> filterCloudVideoByTime( ArrayList<CloudVideo> cloudVideos,String hour) {
        ArrayList<CloudVideo> cloudVideosList=new ArrayList<>();

        long currentWheelTime=timeConvert(hour);
        DateFormat dft = new SimpleDateFormat("HH:mm:ss");
        for(CloudVideo cloudVideo:cloudVideos)
        {
            long videoTime = 0;
            try {
                String[] time = cloudVideo.getmBeginTime().split(" ");
                if (time != null && time.length == 2) {
                    videoTime = dft.parse(time[1]).getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(videoTime<currentWheelTime)
            {
                cloudVideosList.add(cloudVideo);
            }
        }
        return cloudVideosList;

    }

    @Override
    public void onIsValidResult(final int result,String cloudPwd,final String key) {
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    // A result of 0 stores the key, restyles the picker and opens the selected
                    // video with decryption. Any other result opens PlaybackDialogFragment with
                    // the device serial and the video's verifier, and the controller listens for
                    // its answer.
                    if (result == 0) {
                        mVerifierKey = key;

                        mWheelPicker.setSelectedItemTextColor(getResources().getColor(R.color.white));
                        mWheelPicker.setRoundCurtain(true);
                        mWheelPicker.setRoundCurtainColor(getResources().getColor(R.color.title_background_blue));
                        mWheelPicker.setFillCurtain(true);
                        openCloudVideo(mSelectedCloudVideo, true);
                    } else {
                        PlaybackDialogFragment fragment = new PlaybackDialogFragment();
                        fragment.setListener(mPlayPlaybackCloudController);
                        Bundle bundle = new Bundle();
                        bundle.putString("devSN", mParent.getPlayer().getCurrentChannel().getDeviceSN());
                        bundle.putString("cloudVideoVerifier", mSelectedCloudVideo.getmVerifier());
                        fragment.setArguments(bundle);
                        fragment.show(getChildFragmentManager(), "");
                    }
                }
            });
        }
    }

    @Override
    public void onSetSelectedItemView(int position,View selectedView) {
        View lastView=mAdapter.onGetSelectedView();
        if(lastView!=null) {
            TextView lastTypeText = (TextView) lastView.findViewById(R.id.cloud_item_type);
            TextView lastTimeText = (TextView) lastView.findViewById(R.id.cloud_item_time);
            MLImageView lastImageView = (MLImageView)lastView.findViewById(R.id.cloud_item_image);
            lastTypeText.setTextColor(getResources().getColor(R.color.cloud_item_unselected));
            lastTimeText.setTextColor(getResources().getColor(R.color.cloud_item_unselected));
            lastImageView.setBorderColor(getResources().getColor(R.color.cloud_image_unselected));
        }

        if (selectedView != null) {
            mAdapter.onSetSelectedViewPosition(position,selectedView);
            TextView nowtype=(TextView)selectedView.findViewById(R.id.cloud_item_type);
            TextView nowtime=(TextView)selectedView.findViewById(R.id.cloud_item_time);
            MLImageView lastImageView = (MLImageView)selectedView.findViewById(R.id.cloud_item_image);

            nowtype.setTextColor(getResources().getColor(R.color.cloud_item_selected));
            nowtime.setTextColor(getResources().getColor(R.color.cloud_item_selected));
            lastImageView.setBorderColor(getResources().getColor(R.color.cloud_image_selected));
        }
        else
        {
            mAdapter.onSetSelectedPosition(position);
        }

        // The position is resolved through getRealCloudVideo, so it indexes the displayed list,
        // whether that is filtered or full.
        mPlayPlaybackCloudController.onCachePlayingItem(getRealCloudVideo(position).getmBeginTime());
    }

    @Override
    public boolean onGetItemPlaying(int laterPosition) {
        return getRealCloudVideo(laterPosition).ismIsPlaying();
    }

    @Override
    public void onStopVideo(boolean isPortrait) {
        if(getActivity()!=null) {
            mParent.onCancelTaskList();
            mPlayPlaybackCloudController.stopVideo();
        }
    }

    @Override
    public void onPwdConfirmResult(boolean result, String pwd) {
        if (result) {
            mVerifierKey = pwd;

            if(!mIsPortrait){
                mWheelPicker.setSelectedItemTextColor(getResources().getColor(R.color.white));
                mWheelPicker.setRoundCurtain(true);
                mWheelPicker.setRoundCurtainColor(getResources().getColor(R.color.title_background_blue));
                mWheelPicker.setFillCurtain(true);
            }

            openCloudVideo(mSelectedCloudVideo, true);
        } else {
            mAdapter.onSetSelectedPosition(-1);
            for(int i=0;i<mCloudVideoList.size();i++) {
                mCloudVideoList.get(i).setmIsPlaying(false);
            }


            View lastView=mAdapter.onGetSelectedView();
            if(lastView!=null) {
                TextView lastTypeText = (TextView) lastView.findViewById(R.id.cloud_item_type);
                TextView lastTimeText = (TextView) lastView.findViewById(R.id.cloud_item_time);
                MLImageView lastImageView = (MLImageView)lastView.findViewById(R.id.cloud_item_image);
                lastTypeText.setTextColor(getResources().getColor(R.color.cloud_item_unselected));
                lastTimeText.setTextColor(getResources().getColor(R.color.cloud_item_unselected));
                lastImageView.setBorderColor(getResources().getColor(R.color.cloud_image_unselected));
            }

        }
    }

    @Override
    public void resetLastScrollHour() {
        mLastScrollHour="";
    }

    @Override
    public void setColoredHour(String coloredHour) {
        updateScrollUpAbility(coloredHour);
    }

    @Override
    public void checkCloudPwd(int position, String deviceSN) {
        CloudVideo cloudVideo = getRealCloudVideo(position);
        mSelectedCloudVideo = cloudVideo;
        showProgressDialog(getResources().getString(R.string.common_msg_connecting), false);
        CheckCloudPwdTask task = new CheckCloudPwdTask(mPlayPlaybackCloudController, cloudVideo.getmVerifier(), deviceSN);
        task.execute();
    }

    /**
     * 最近一个时间戳
     */
    private long getCurrentLastVideoTime(ArrayList<CloudVideo> cloudVideoList)
    {
        long lastVideoTime;
        if(cloudVideoList.size()==0)
        {
            lastVideoTime=0;
        }
        else
        {
            CloudVideo  cloudVideo=mCloudVideoList.get(cloudVideoList.size()-1);
            DateFormat dft = new SimpleDateFormat("HH:mm:ss");
            lastVideoTime = 0;
            try {
                String[] time = cloudVideo.getmBeginTime().split(" ");
                if (time != null && time.length == 2) {
                    lastVideoTime = dft.parse(time[1]).getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return lastVideoTime;
    }

    @Override
    public void scrollToTime(String hour) {
        //判断是否刷新新的时间 初始化此记录
        if(mCloudVideoList==null||mCloudVideoList.size()==0||mLastScrollHour.equals(hour)) {
            return;
        }
        mLastScrollHour=hour;

        updateScrollUpAbility(mLastScrollHour);

        tempList.clear();
        tempList=filterCloudVideoByTime(mCloudVideoList,hour);
        if(tempList.size()==0)//选中时间后，该时间没有对应录像 隐藏列表显示无录像
        {
            mListView.setVisibility(View.GONE);
            mParent.showPlaybackModeBtn(true);
        }
        else
        {
            mListView.setVisibility(View.VISIBLE);
            mAdapter.onSetSelectedPosition(-1);
            onSetWheelPickerData(tempList);
            mAdapter.updateList(tempList);


            // Posted so that the last-item visibility is checked after the RecyclerView has laid
            // out the new data.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mParent.showPlaybackModeBtn(mAdapter.isVisibleLastItem());
                }
            });
        }
    }

    /**
     * 更新是否允许上滑
     * @param hour
     */
    private void updateScrollUpAbility(String hour)
    {
        int hourOfTime;

        if(hour.contains(":"))
        {
            String hourMinutes[]=hour.split(":");
            hourOfTime=Integer.valueOf(hourMinutes[0]);
        }
        else
        {
            hourOfTime=Integer.valueOf(hour)-1;
        }

        long preOfLastScrollHourTime=timeConvert(String.valueOf(hourOfTime));//上滑要允许过滤出视频

        mCurrentLastVideoTime=getCurrentLastVideoTime(mCloudVideoList);//判断是否允许上滑的参考对象
        if(mCurrentLastVideoTime==0)
        {
            Log.i("32752","mCurrentLastVideoTime == 0 setIsAllowScrollUp -> false");
            mTimeWhell.setIsAllowScrollUp(false);
        }
        else
        {if(preOfLastScrollHourTime<mCurrentLastVideoTime ){//1.如果时间刻度的那小时都比现有时间小
                Log.i("32752","setIsAllowScrollUp -> false");
                mTimeWhell.setIsAllowScrollUp(false);
        }else{//允许上滑
            Log.i("32752","setIsAllowScrollUp -> true");
                mTimeWhell.setIsAllowScrollUp(true);}
        }
    }

    @Override
    public void updateTimeWell(Date date) {
        mTimeWhell.setDate(date);
        mTimeWhell.updateData();
    }

    @Override
    public void showRefreshView() {
        startRefresh();
    }

    @Override
    public boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();

    }

    @Override
    public boolean isCloudListVisible() {
        return mListView.getVisibility()==View.VISIBLE;
    }



    @Override
    public void hideInfoView() {
        // Hides both the list and the state layout, then shows the playback mode button only if
        // the adapter reports its last item as visible.
        UIUtility.setVisibility(View.GONE,mListView,mStateLayout);
        //更新回放模式按钮是否可见
        mParent.showPlaybackModeBtn(mAdapter.isVisibleLastItem());
    }

    @Override
    public void enableSwipeView(boolean isEnable) {
        mSwipeRefreshLayout.setEnabled(isEnable);
    }

    @Override
    public int getWonderfulDayPos() {
        if(mListView.getVisibility()!=View.VISIBLE||mCloudVideoList.size()==0){
            return -1;
        }else {
            int position=0;
            ArrayList<CloudVideo> tempVideoList;
            if(tempList==null||tempList.size()!=mAdapter.getItemCount()){
                tempVideoList=mCloudVideoList;
            }else {
                tempVideoList=tempList;
            }

            for(CloudVideo cloudVideo:tempVideoList){
                if(!"FaceCollection".equalsIgnoreCase(cloudVideo.getmType())){
                    position++;
                }else {
                    return position;
                }
            }
            return -1;
        }
    }

    @Override
    public View getListChildView(int pos) {
        View view;
        if(pos<mAdapter.getItemCount()){
            LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(pos,0);
            view = layoutManager.findViewByPosition(pos);
        }else {
            view = null;
        }
        return view;
    }

    @Override
    public boolean isWonderfulVideo(int pos) {
        CloudVideo cloudVideo = getRealCloudVideo(pos);
        return "FaceCollection".equalsIgnoreCase(cloudVideo.getmType());
    }

    /**
     * Maps a displayed position to its video. tempList is used when its size equals the adapter's
     * item count, and the full list otherwise; with 30 loaded and a filter that leaves 8 shown,
     * position 3 reads tempList.
     */
    public CloudVideo getRealCloudVideo(int pos) {
        CloudVideo cloudVideo;
        if(tempList==null||tempList.size()!=mAdapter.getItemCount()){
            cloudVideo =mCloudVideoList.get(pos);
        }else {
            cloudVideo =tempList.get(pos);
        }
        return cloudVideo;
    }

    @Override
    public void openWonderfulVideo(int pos) {
        final CloudVideo cloudVideo = getRealCloudVideo(pos);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                openCloudVideo(cloudVideo,false);
            }
        });
    }
    /**
     * The picker shows the time part after the space in each begin time, so every begin time must
     * contain a space or tempTime[1] throws. Up to 5 rows are visible, fewer for short lists, and
     * a single entry cannot scroll.
     */
    private void onSetWheelPickerData(ArrayList<CloudVideo> videos) {
        if (videos.size() > 0) {
            List<String> data = new ArrayList<>();
            int videoSize = videos.size();
            for (int i = 0; i < videoSize; i++) {
                String[] tempTime = videos.get(i).getmBeginTime().split(" ");
                data.add(tempTime[1]);
            }
            mWheelPicker.setData(data);
            if (videoSize < 5) {
                if (videoSize == 1) {
                    mWheelPicker.setScroll(false);
                }
                mWheelPicker.setVisibleItemCount(videoSize);
                mWheelPicker.setScroll(videoSize != 1);
            } else {
                mWheelPicker.setVisibleItemCount(5);
                mWheelPicker.setScroll(true);
            }
        }
    }

    public void startRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 300);
    }
    public void stopRefresh() {
        mSwipeRefreshLayout.finishLoadmore();
    }

    /**
     * Acts only when winIndex is the selected window; it toggles the control bar's seek bar and
     * the slide-time mode of cell 0 together.
     */
    public void enableSeek(int winIndex, boolean isEnable) {
        PlayWindow playWindow = mParent.getPlayer().getPlayWindow();
        if (winIndex == playWindow.getSelectedWindowIndex()) {
            mParent.getControlBarView().enableSeekBar(isEnable);
            playWindow.setCellSlideTimeMode(0, isEnable);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps the list and time wheel for the wheel picker, which is also hidden for
        // VTO devices along with the progress bar. Portrait brings the list and time wheel back,
        // scrolls to the playing item, and rechecks the mode button after layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CommonHelper.isVTOtype(mParent.getPlayer().getCurrentDevice())){
                showProgress(false);
                mWheelPicker.setVisibility(View.GONE);
            } else {
                mWheelPicker.setVisibility(View.VISIBLE);
            }
            mTimeWhell.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            mWheelPicker.setVisibility(View.GONE);
            mTimeWhell.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);

            mPlayPlaybackCloudController.onSmoothToPlayingItemAfterRefresh(mHandler,mListView,mAdapter);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mParent.showPlaybackModeBtn(mAdapter.isVisibleLastItem());
                }
            });
        }
    }

    @Override
    public void showProgress(boolean isShow) {
        int show = isShow?View.VISIBLE:View.GONE;
        mCloudProgress.setVisibility(show);
    }
}
