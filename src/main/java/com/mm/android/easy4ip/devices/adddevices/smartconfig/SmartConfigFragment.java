/*
 * Drives the step that pushes Wi-Fi credentials to a new device, whose serial comes from
 * AddDevHelper, and then waits for it to appear in an SDK device search. Once the activity exists,
 * it starts LCSmartConfig with the SSID and password from the arguments. It also loads the
 * generated Audiopair.wav for looping playback while the fragment is resumed, and starts the
 * search with a 60-second timeout. The search callback and the timeout both reach mHandler, which
 * tears everything down through clearSrc and then opens device init, the fallback page or device
 * edit. onDetach runs the same teardown.
 */
package com.mm.android.easy4ip.devices.adddevices.smartconfig;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.lorreno.common.configwifi.LCSmartConfig;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.devices.adddevices.model.AddDeviceModel;
import com.mm.android.logic.utility.StringUtility;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.io.File;
import java.util.List;

public class SmartConfigFragment extends BaseFragment {
    @InjectView(R.id.add_device_wifi_config_image)
    private ImageView mLoadImage;
    private DEVICE_NET_INFO_EX mDeviceNetInfo;
    /**
     * Message codes for mHandler: SEARCH_SUCCESS and NOT_INIT come from the search callback,
     * SEARCH_FAILED from the timeout.
     */
    private final static int SEARCH_SUCCESS = 1;
    private final static int SEARCH_FAILED = 2;
    private final static int NOT_INIT = 3;
    /**
     * 0 means no search is running. clearSrc resets it to 0 before stopping, so teardown from both
     * mHandler and onDetach stops a search at most once.
     */
    private long mSearchHandle = 0;
    /**
     * 60 * 1000 = 60000 ms, the delay before mTimeOutRunnable reports failure.
     */
    private final static int TIME_OUT = 60 * 1000;
    /**
     * Set by the first callback whose serial matches, so later reports of the same device are
     * ignored.
     */
    private boolean mSearchComplete;
    private MediaPlayer mMediaPlayer;
    /**
     * True only between a successful start and the next pause or stop; it keeps the looping player
     * from being started twice.
     */
    private boolean mIsRunningAudio = false;
    private final static String VOICE_CONFIG_FILE_NAME = "Audiopair.wav";

    private static String FirstFolder = "smartsignal";
    private static String[] dirFolder = new String[]{
            "snapshot", "video", "mp4", "thumb", "facedetection",
            "cache", "temp"
    };
    /**
     * Built once, when the class loads, from the external storage root plus "smartsignal".
     */
    private final static String ALBUM_PATH = Environment
            .getExternalStorageDirectory() + File.separator + FirstFolder
            + File.separator;

    private AddDeviceModel mAddDeviceModel;
    private AudioManager mAudioManager;
    /**
     * Music-stream volume saved by setSystemVolumeMax and put back by clearSrc.
     */
    private int mCurrentVolume;

    /**
     * wifi名称
     */
    private String mSSID;
    /**
     * wifi密码
     */
    private String mSSIDPwd;

    boolean mIsSupportSoundWave;
    /**
     * When true, startLinKIPC passes isPlay false and audioType 0 instead of true and 1.
     */
    boolean mIsSupportSoundWaveV2;

    /**
     * The "ssid" and "ssidPassword" keys must match those read in initData.
     */
    public static SmartConfigFragment newInstance(String ssid, String ssidPwd) {
        SmartConfigFragment fragment = new SmartConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("ssidPassword", ssidPwd);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onActivityCreated calls initView, which needs mSSID and
        // mSSIDPwd.
        initData();
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddDevHelper.updateTitle(12);
        View view = inflater.inflate(R.layout.device_add_smartconfig, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs the activity for the volume and Wi-Fi services, so it waits until
        // onActivityCreated.
        initView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clearSrc may run here a second time after mHandler already called it. The search handle
        // was zeroed on the first run, so no second stop is sent.
        stopAudio();
        releaseAudio();
        clearSrc();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryUtility.startTimeEvent(getActivity(), "addDeviceConfigDeviceNetDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryUtility.endTimedEvent(getActivity(), "addDeviceConfigDeviceNetDuration");
    }

    private void initData() {
        Bundle b = getArguments();
        // Without arguments nothing is set, so mSSID and mSSIDPwd stay null.
        if (b != null) {
            mAddDeviceModel = new AddDeviceModel();
            mSSID = b.getString("ssid");
            mSSIDPwd = b.getString("ssidPassword");
        }
    }

    private void initView() {
        AnimationDrawable draw = (AnimationDrawable) mLoadImage.getBackground();
        draw.start();
        // Order matters. startLinKIPC deletes any old wav at the cache path and passes that path
        // to startConfig. initAudioPair then loads the file only if it exists at that point, and
        // the search starts last.
        startLinKIPC(AddDevHelper.instance().getDeviceSN(), mSSID, mSSIDPwd);
        initAudioPair();
        startSearchDevices();
    }

    /**
     * 调用LCSmartConfig执行声波配网操作
     */
    private void startLinKIPC(String deviceSN, String ssid, String ssid_pwd) {
        // Security capabilities are sent only when the phone is connected to this SSID and a scan
        // entry matches; otherwise an empty string is passed.
        ScanResult scanResult = getScanResult(ssid);
        String encryptionCap = "";
        if (scanResult != null) {
            encryptionCap = scanResult.capabilities;
        }
        setSystemVolumeMax();
        String directory = getCachePath();
        File temp = new File(directory);
        if (!temp.exists()) {
            // If the cache directory cannot be created, the method returns before startConfig, so
            // no config runs, though the volume has already been raised.
            if (!temp.mkdirs()) {
                return;
            }
        }
        File voice = new File(temp, VOICE_CONFIG_FILE_NAME);
        // A leftover wav from an earlier run is removed, so initAudioPair cannot load a stale
        // file.
        if (voice.exists()) {
            voice.delete();
        }
        int soundType = LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL;
        boolean isPlay = true;
        int audioFreq = 11000;
        int audioType = 1;
        if (mIsSupportSoundWaveV2) {
            isPlay = false;
            audioType = 0;
        }
        LCSmartConfig.startConfig(deviceSN, ssid, ssid_pwd, encryptionCap, soundType,
                voice.getAbsolutePath(), isPlay, audioFreq, audioType);
    }

    /**
     * Example: for user name u1 this gives ALBUM_PATH + "u1/cache/", since dirFolder[5] is
     * "cache". Audiopair.wav is written and read at this same path.
     */
    public static String getCachePath() {
        String userName = ARouterUtil.<ILocalUserProvider>createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName();
        return ALBUM_PATH + userName + File.separator
                + dirFolder[5] + File.separator;
    }

    private ScanResult getScanResult(String ssid) {
        ScanResult scanResult = null;
        if (getActivity() == null
                || getActivity().getApplicationContext() == null) {
            return scanResult;
        }
        WifiManager wm = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return scanResult;
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info == null) {
            return scanResult;
        }
        // The connected SSID is reported wrapped in double quotes, which are stripped before
        // comparing with ssid. A phone on a different network gets null.
        if (info.getSSID() == null || !info.getSSID().replaceAll("\"", "").equals(ssid)) {
            return scanResult;
        }

        try {
            List<ScanResult> scanResults = wm.getScanResults();
            if (scanResults == null) {
                // A null scan list triggers startScan and one immediate re-read; a list that is
                // still null yields null.
                wm.startScan();
                scanResults = wm.getScanResults();
            }
            if (scanResults == null) {
                return scanResult;
            }
            // The first entry whose unquoted SSID matches wins, and any exception during the scan
            // returns null.
            for (ScanResult s : scanResults) {
                if (s.SSID.replaceAll("\"", "").equals(ssid)) {
                    scanResult = s;
                    break;
                }
            }
        } catch (Exception e) {
            return null;
        }

        return scanResult;
    }

    private void clearSrc() {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    mCurrentVolume, 0);
        }
        LCSmartConfig.stopConfig();
        // Removing the timeout here means that when a success message is handled first, the
        // pending failure is cancelled.
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mSearchHandle != 0) {
            // The handle is copied and the field zeroed at once, so a second clearSrc skips the
            // stop. StopSearchDevices runs on a new thread, which keeps the SDK call off the
            // calling thread.
            final long searchHandle = mSearchHandle;
            mSearchHandle = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    INetSDK.StopSearchDevices(searchHandle);
                }
            }).start();
        }
        if (mLoadImage != null) {
            AnimationDrawable draw = (AnimationDrawable) mLoadImage.getBackground();
            if (draw != null) {
                draw.stop();
                mLoadImage.clearAnimation();
            }
        }
        AddDevHelper.closeDialog();
    }

    private void setSystemVolumeMax() {
        try {
            mAudioManager = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
            int max = mAudioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mCurrentVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // The current level is read before raising to max so that clearSrc can restore it; any
            // failure is only logged.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        } catch (Exception e) {
            Log.e("lc Exception", "init audio error", e);
        }
    }

    private void startSearchDevices() {
        mSearchHandle = INetSDK.StartSearchDevices(
                new CB_fSearchDevicesCB() {
                    @Override
                    public void invoke(DEVICE_NET_INFO_EX deviceNetInfoEX) {
                        String sn = StringUtility.byteArray2String(deviceNetInfoEX.szSerialNo);
                        // Only the first device whose serial matches AddDevHelper's is taken, and
                        // mSearchComplete blocks later callbacks.
                        if (!mSearchComplete && AddDevHelper.instance().getDeviceSN().equals(sn)) {
                            mDeviceNetInfo = deviceNetInfoEX;
                            mSearchComplete = true;
                            byte[] data = StringUtility.getByteArray(deviceNetInfoEX.byInitStatus);
                            // The last byte of byInitStatus decides the route: 1 posts
                            // SEARCH_SUCCESS, and any other value posts NOT_INIT carrying that
                            // byte.
                            if (data[data.length - 1] != 1) {
                                mHandler.obtainMessage(NOT_INIT, data[data.length - 1]).sendToTarget();
                            } else {
                                mHandler.obtainMessage(SEARCH_SUCCESS).sendToTarget();
                            }
                        }
                    }
                });
        // The timeout starts together with the search; whichever message mHandler handles first
        // cancels it through clearSrc.
        mHandler.postDelayed(mTimeOutRunnable, TIME_OUT);
    }

    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(SEARCH_FAILED);
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; messages posted from the search callback are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first stops audio and tears down config, search and timeout, and only
            // then picks the next page.
            stopAudio();
            clearSrc();
            switch (msg.what) {
                case SEARCH_SUCCESS:
                    if (mDeviceNetInfo != null) {
                        AddDevHelper.gotoDeviceInit(SmartConfigFragment.this, false, mDeviceNetInfo);
                    }
                    break;
                case SEARCH_FAILED:
                    AddDevHelper.gotoSmartconfig3(SmartConfigFragment.this);
                    break;
                case NOT_INIT:
                    AddDevHelper.gotoDeviceEdit(SmartConfigFragment.this, false);
                    break;
            }
        }
    };

    private void initAudioPair() {
        String directory = getCachePath();
        File temp = new File(directory);
        if (!temp.exists()) {
            if (!temp.mkdirs()) {
                return;
            }
        }
        File voice = new File(temp, "Audiopair.wav");
        // Playback is prepared only if the wav exists now; otherwise mMediaPlayer stays null and
        // playAudio does nothing.
        if (voice.exists() && !TextUtils.isEmpty(voice.getAbsolutePath()))
            initAudio(voice.getAbsolutePath());
    }

    private void initAudio(String path) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed load the player is released and nulled, so later play, pause and stop
            // calls skip it.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void playAudio() {
        if (!mIsRunningAudio && mMediaPlayer != null) {
            try {
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
                mIsRunningAudio = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseAudio() {
        if (mMediaPlayer != null) {
            // Pausing clears mIsRunningAudio, so playAudio in onResume starts again and stopAudio
            // skips the player.
            mMediaPlayer.pause();
            mIsRunningAudio = false;
        }
    }

    public void stopAudio() {
        if (mIsRunningAudio && mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                // prepare() after stop() puts the player back into a state from which start()
                // works again.
                mMediaPlayer.prepare();
                mIsRunningAudio = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseAudio() {
        if (mMediaPlayer != null) {
            // Stops the player whatever mIsRunningAudio says, then frees it for good.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mIsRunningAudio = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playAudio();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAudio();
    }
}
