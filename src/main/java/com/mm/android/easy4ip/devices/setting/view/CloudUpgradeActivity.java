/*
 * Shows a device's current and offered firmware versions, and runs a firmware upgrade with a
 * progress panel. The version comes from an intent extra, or for a hub child channel from an
 * asynchronous controller query that answers through updateState. PaaS devices upgrade through the
 * UpgradeController, and they report text statuses to updateProgress. Other devices upgrade
 * through UpGradeModule, which reports numeric statuses to onPrgress and onError. Both callback
 * paths post messages to mHandler, which alone changes the progress views. Once mIsUpgradeFinish
 * is set, later reports are dropped.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.UpgradeController;
import com.mm.android.easy4ip.devices.setting.view.minterface.IUpgradeView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.devices.upgrade.UpGradeModule;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.params.DeviceVersion;
import com.mm.android.logic.utility.TimeUtils;
import com.mm.easy4IpApi.IAppListener;

public class CloudUpgradeActivity extends BaseActivity implements IUpgradeView, IAppListener{
	@InjectView(R.id.title) private CommonTitle mTitle;
	@InjectView(R.id.device_name_text) private TextView mDeviceName;
	@InjectView(R.id.latest_version) private TextView mLatestVersion;
	@InjectView(R.id.current_version) private TextView mCurrentVersion;
	@InjectView(R.id.upgrage_description) private TextView mUpgradeDescription;
	@InjectView(R.id.upgrade) private TextView mUpgradeBtn;
	@InjectView(R.id.progress_panel) private View mProgressPanel;
	@InjectView(R.id.progressbar) private ProgressBar mProgressBar;
	@InjectView(R.id.progress_text) private TextView mProgressText;
	@InjectView(R.id.upgrade_msg) private TextView mMsgText;
	@InjectView(R.id.cloud_upgrade_content) private ScrollView mUpgradeContent;

	private UpgradeController mController;
	private DeviceVersion mDeviceVersion;
	private Device mDevice;
	private boolean mIsUpgradeFinish;
	private boolean mIsDownloadFinish = false;
	private String mChildSN;
    
    private static final String STATUS_DOWNLOAD = "download";
    private static final String STATUS_UPDATE = "upgrade";
    private static final String STATUS_REBOOT = "reboot";
    
    private static final String STATUS_COMPLETE = "complete";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_settings_cloud_upgrade);
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init() {
		// getExtras() is used without a check, so the launching intent must carry extras.
		String deviceSN = getIntent().getExtras().getString("devSN");
		mDevice = DeviceManager.instance().getDeviceBySN(deviceSN);
		mController = new UpgradeController(this, mDevice);
		mChildSN = getIntent().getExtras().getString("channelSN");
		// For a hub with a non-empty channel serial, the version is not passed in. A wait dialog
		// stays up while the controller queries it, and the answer arrives in updateState. Every
		// other case reads the serialized version under the key "deviecVersion", spelled as it is.
		if (CommonHelper.isHUBtype(mDevice) && mChildSN != null && !"".equals(mChildSN)) {
			showProgressDialog(R.string.common_msg_wait, false);
			mController.queryUpdateState(mChildSN);
		} else {
			mDeviceVersion = (DeviceVersion) getIntent().getExtras().getSerializable("deviecVersion");
		}
		
		mTitle.setLeftListener(mController);
		mUpgradeBtn.setOnClickListener(mController);
		if (mDevice != null) {
			mDeviceName.setText(mDevice.getDeviceName());
		}
		if (CommonHelper.isHUBtype(mDevice) && mChildSN != null && !"".equals(mChildSN)) {
			mDeviceName.setText(mChildSN);
		}
		// While mDeviceVersion is still null (the hub child case), updateInfo changes nothing
		// until updateState supplies a version.
		updateInfo();
		String status = getIntent().getExtras().getString("upgradeStatus");
		String percent = getIntent().getExtras().getString("upgradePercent");
		if(status!=null) {
			// This resumes an upgrade that the previous screen reported as running. startUpgrade
			// issues the upgrade request again. The status is then mapped to onPrgress's codes, so
			// "upgrade" with "40" becomes onPrgress(2, 40) and shows the upgrading text with 40%.
			if (mDeviceVersion != null && ("download".equals(status) || "upgrade".equals(status) || "reboot".equals(status))) {
				startUpgrade();
				if(!(percent == null || "".equals(percent))) {
					int mPercent;
					// percent must be a decimal integer string, otherwise Integer.valueOf throws.
					mPercent = Integer.valueOf(percent);
					int mStatus;
					if ("download".equals(status)) {
						mStatus = 1;
					} else if ("upgrade".equals(status)) {
						mStatus = 2;
					} else {
						mStatus = 3;
					}
					onPrgress(mStatus,mPercent);
				}
			}
			// A PaaS device that is not a hub child resumes on the PaaS status strings without
			// sending a new upgrade request. The panel is shown, the controller is told to follow
			// the result, and the last known percent is replayed through updateProgress.
			if ((CommonHelper.isPaaSDevice(mDevice)) && (!CommonHelper.isHUBtype(mDevice) || mChildSN == null || "".equals(mChildSN))){
				if("downloading".equals(status) || "upgrading".equals(status)) {
					FlurryUtility.logEvent(this, "devSettingClickDevUpgrade");
					mIsUpgradeFinish = false;
					mUpgradeBtn.setVisibility(View.GONE);
					mProgressPanel.setVisibility(View.VISIBLE);
					mController.UpgradeDeviceResult(20000);
					if(!(percent == null || "".equals(percent))) {
						updateProgress("", status, percent);
					}
				}
			}
		}
	}
	
	private void updateInfo() {
		if (mDeviceVersion != null) {
			mCurrentVersion.setText(mDeviceVersion.getSWVersion());
			mLatestVersion.setText(mDeviceVersion.getUpgradeVersion());
			// If the installed build is the same as or newer than the offered build, the
			// description, button and content are hidden and only the no-new-version message
			// shows.
			if(mDeviceVersion.getSoftBuild().compareTo(mDeviceVersion.getUpgradeBuild()) >= 0) {
				mUpgradeDescription.setVisibility(View.GONE);
				mMsgText.setVisibility(View.VISIBLE);
				mMsgText.setText(R.string.device_settings_cloud_upgrade_no_version);
				mUpgradeBtn.setVisibility(View.GONE);
				mUpgradeContent.setVisibility(View.GONE);
			} else {
				// If reading the description fails, the error is only printed, and the button and
				// content are still shown.
				try {
					mUpgradeDescription.setText(mDeviceVersion.getUpgradeDescription());
				} catch (Exception e) {
					e.printStackTrace();
				}
				mUpgradeBtn.setVisibility(View.VISIBLE);
				mUpgradeContent.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void viewFinish() {
		this.finish();
	}

	@Override
	public void startUpgrade() {
		FlurryUtility.logEvent(this, "devSettingClickDevUpgrade");
		mIsUpgradeFinish = false;
		mIsDownloadFinish = false;
		mUpgradeBtn.setVisibility(View.GONE);
		mProgressPanel.setVisibility(View.VISIBLE);
		if (CommonHelper.isPaaSDevice(mDevice)) {
			if (mChildSN != null && !"".equals(mChildSN)) {
				mController.goUpgradeAccessDevice(mChildSN, mDeviceVersion.getUpgradeUrl());
			}else {
				mController.goUpgradeDevice(mDevice.getSN(), mDeviceVersion.getUpgradeUrl());
			}
		} else {
			// The upgrade build is formatted as "yyyy-MM-dd HH:mm:ss". This activity is the
			// listener, so progress comes back through onPrgress and onError.
			UpGradeModule.instance().startUpgrade(
					mDevice,
					TimeUtils.Date2String(mDeviceVersion.getUpgradeBuild(), "yyyy-MM-dd HH:mm:ss"), 
					this);
		}
	}

	@Override
	public void showSureDialog() {
		showDialog(this, getString(R.string.common_cancel),
				getString(R.string.common_confirm),
				getString(R.string.device_settings_cloud_upgrade_hints), mController);
	}

	@Override
	public void showToastInfo(int stringId, int errCode) {
		showToast(stringId, errCode);
	}
	//paas
	public static final int MSG_UPGRADE = 1;
	/**
	 * Message payloads: MSG_UPGRADE carries the text in obj and the percent in arg2, MSG_ERROR
	 * carries the error code in arg1, and MSG_FINISH carries nothing. The string constants are the
	 * PaaS status values that updateProgress matches.
	 */
	public static final int MSG_ERROR = 2;
	public static final int MSG_FINISH = 3;
	public static final String MSG_UPGRADING = "upgrading";
	public static final String MSG_DOWNLOADING = "downloading";
	public static final String MSG_IDLE = "idle";
	/**
	 * The Handler is bound to the looper of the thread that builds the activity, the main thread,
	 * so callbacks from other threads reach the views through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPGRADE:
				String str = (String) msg.obj;
				mProgressText.setText(str);
				// The bar reads arg2, so both senders put the percent there. arg1 is ignored in
				// this case.
				mProgressBar.setProgress(msg.arg2);
				break;
			case MSG_ERROR:
				mUpgradeBtn.setVisibility(View.VISIBLE);

				mProgressPanel.setVisibility(View.GONE);
				showToast(R.string.device_settings_cloud_upgrade_faild, msg.arg1);
				break;
			case MSG_FINISH:
				mIsUpgradeFinish = true;

				// This needs mDeviceVersion to be set, because the offered version is shown as the
				// new current one.
				mCurrentVersion.setText(mDeviceVersion.getUpgradeVersion());
				mUpgradeContent.setVisibility(View.GONE);
				mProgressPanel.setVisibility(View.GONE);
				mMsgText.setVisibility(View.VISIBLE);
				mMsgText.setText(R.string.device_settings_cloud_upgrade_success);
				break;
			}
		}
	};

	@Override
	public void updateProgress(String version, String status, String percent) {
		if (mIsUpgradeFinish) {

		} else {
			String msg = null;
			switch(status){
			case MSG_DOWNLOADING:
				msg = getString(R.string.device_settings_cloud_upgrade_download) + percent + "%";
				break;
			case MSG_UPGRADING:
				// Seeing "upgrading" marks the download as done. That flag decides whether a later
				// "idle" means success or failure.
				mIsDownloadFinish = true;
				msg = getString(R.string.device_settings_cloud_upgrade_upgrading) + percent + "%";
				break;
			case MSG_IDLE:
				msg = getString(R.string.device_settings_cloud_upgrade_complete);
				break;
			default:
				break;
			}

			// Traced cases: ("upgrading", "100") finishes. ("idle") after an "upgrading" report
			// finishes. ("idle") before any "upgrading" report posts an error with code -123.
			// Anything else, such as ("downloading", "35"), shows the download text plus 35% and
			// sets the bar to 35. In that last branch percent must parse as an int.
			if ((status.equals(MSG_UPGRADING) && percent.equals("100"))||(mIsDownloadFinish && status.equals(MSG_IDLE))) {
				mHandler.sendEmptyMessage(MSG_FINISH);
			} else if(!mIsDownloadFinish && status.equals(MSG_IDLE)){
				Message message = mHandler.obtainMessage(MSG_ERROR, -123, 0);
				mHandler.sendMessage(message);
			} else {
				LogHelper.d("upgrade", "onPrgress " + msg, null);
				Message message = mHandler.obtainMessage(MSG_UPGRADE, 0,Integer.parseInt(percent), msg);
				mHandler.sendMessage(message);
			}
		}
	}
	
	@Override
	public void updateUI() {
		mProgressPanel.setVisibility(View.GONE);
		mUpgradeBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void updateState(boolean flag, DeviceVersion version) {
		// This receives the controller's query result. It stores the version, sets whether the
		// button is clickable, and redraws the version rows.
		mDeviceVersion = version;
		setUpgradeEnable(flag);
		updateInfo();
	}

	@Override
	public void setUpgradeEnable(boolean isEnable) {
		mUpgradeBtn.setClickable(isEnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the controller's progress queries once the screen is gone.
		mController.cancelQueryProgress();
	}

	@Override
	public void onUpgradeFinshed() {
	}

	@Override
	public void onPrgress(int status, int percent) {
		if (mIsUpgradeFinish) {

		} else {
			String msg = null;
			switch(status){
			case 1:
				msg = getString(R.string.device_settings_cloud_upgrade_download) + percent + "%";
				break;
			case 2:
				msg = getString(R.string.device_settings_cloud_upgrade_upgrading) + percent + "%";
				break;
			case 3:
				msg = getString(R.string.device_settings_cloud_upgrade_installing);
				break;
			case 4:
				msg = getString(R.string.device_settings_cloud_upgrade_complete);
				break;
			default:
				break;
			}

			if ((status==2 && percent==100) || (status > 2)) {
				mHandler.sendEmptyMessage(MSG_FINISH);
				LogHelper.d("upgrade", "onUpgradeFinshed", null);
			} else {
				LogHelper.d("upgrade", "onPrgress " + msg, null);
				Message message = mHandler.obtainMessage(MSG_UPGRADE, status, percent, msg);
				mHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void onError(int status, int errorType) {
		// Errors after a finish are ignored. Otherwise errorType travels in arg1 to the failure
		// toast.
		if (mIsUpgradeFinish) {

		} else {
			Message message = mHandler.obtainMessage(MSG_ERROR, errorType, 0);
			mHandler.sendMessage(message);
		}
	}
}
