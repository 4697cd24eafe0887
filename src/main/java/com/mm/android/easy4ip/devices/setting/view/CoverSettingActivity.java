/*
 * Lets the user choose how a device's cover image is made: an automatic snapshot, or a custom
 * picture from the camera or the local album. Setup disables auto snapshot for multi-channel
 * devices, and disables the custom option when the device has no cover path and no local
 * thumbnail. A CoverSettingController receives the clicks and calls back startActivityforResult
 * with one of the type constants. A mode change goes to the controller behind a progress dialog. A
 * picture moves through camera or album, then crop, then compression, then uploadDeviceCover.
 * updateDevCover redraws the preview at setup and on every resume.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.CoverSettingController;
import com.mm.android.easy4ip.devices.setting.view.minterface.ICoverSettingView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public class CoverSettingActivity extends BaseActivity implements ICoverSettingView{
	
	/**
	 * Type codes that the controller passes to startActivityforResult to choose the action.
	 */
	public static final int AUTO_SANPSHOT = 0x01;
	public static final int CUSTOM_LAYOUT = 0x02;
	public static final int TAKE_PHOTO = 0x03;
	public static final int LOCAL_ALBUM = 0x04;
	
	@InjectView(R.id.device_settings_cover_title) private CommonTitle mTitle;
	@InjectView(R.id.auto_snapshot) private RelativeLayout autoSnapshot;
	@InjectView(R.id.cover_custom_layout) private RelativeLayout coverCustomLayout;
	@InjectView(R.id.device_settings_cover_photo) private TextView localAlbum;
	@InjectView(R.id.device_settings_cover_snapshot) private TextView takePicture;
	@InjectView(R.id.auto_snapshot_select) private ImageView autoSnapshotSelect;
	@InjectView(R.id.cover_custom_select) private ImageView customSelect;
	
	@InjectView(R.id.cover_custom_img) private ImageView customImg;
	@InjectView(R.id.cover_custom_tv) private TextView tvCoverCustom;
	@InjectView(R.id.cover_snapshot_tv) private TextView tvCoverSnapshot;
	
	private CoverSettingController mController;
	
	private Device mDevice;
	/**
	 * mPhotoUri keeps the camera output between starting the camera and result 143. mCoverUri
	 * keeps the crop output between starting the crop and result 144.
	 */
	private Uri mPhotoUri;
	private Uri mCoverUri;
	private String mDeviceSN;
	private String mCoverRootPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_settings_cover_setting);
		super.onCreate(savedInstanceState);
		
		init();
	}
	
	private void init() {
		mDeviceSN = getIntent().getExtras().getString("devSN");
		// mDevice is used without a null check, so a device with this serial must exist.
		mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
		
		mController = new CoverSettingController(this, this, mDevice);
		mCoverRootPath = SDsolutionUtility.getThumbPath();
		
		if(mDevice.getChannelCount() > 1){
			autoSnapshot.setEnabled(false);
			autoSnapshotSelect.setVisibility(View.INVISIBLE);
			tvCoverSnapshot.setTextColor(getResources().getColor(
					R.color.colour_texthint_gray));
		}
		// The local thumbnail is "<SN>.jpg" in the thumb path, for example "ABC.jpg" for serial
		// ABC. Either it or a stored cover path enables the custom option.
		String photoUri = mDevice.getSN() + ".jpg";
	    File photoFile = new File(mCoverRootPath, photoUri);
		if(TextUtils.isEmpty(mDevice.getDevCoverPath()) && !photoFile.exists()) {
			coverCustomLayout.setEnabled(false);
			tvCoverCustom.setTextColor(getResources().getColor(
					R.color.colour_texthint_gray));
			customSelect.setVisibility(View.INVISIBLE);
			autoSnapshotSelect.setVisibility(View.VISIBLE);
		} else {
			coverCustomLayout.setEnabled(true);
			tvCoverCustom.setTextColor(getResources().getColor(
					R.color.text_black));
		}
		updateDevCover(mDevice);
		
		mTitle.setLeftListener(mController);	
		autoSnapshot.setOnClickListener(mController);
		coverCustomLayout.setOnClickListener(mController);
		takePicture.setOnClickListener(mController);
		localAlbum.setOnClickListener(mController);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		updateDevCover(mDevice);
	}
	
	@Override
	public void viewFinish() {
		this.finish();
	}
	
	@Override
	public void updateDevCover(Device device) {
		String coverUri = "";
		String fileUri = "";
		// In capture mode only the snapshot mark shows. A device with more than one channel keeps
		// the default background and stops here.
		if(device.getDevCoverMode() == AppConstant.DEV_CAPTURE_MODE){			
			autoSnapshotSelect.setVisibility(View.VISIBLE);
			customSelect.setVisibility(View.INVISIBLE);
			if(device.getChannelCount() != 1){
				customImg.setImageResource(R.drawable.default_bg);
				return;
			}else{
				coverUri = device.getSN() + "_0.jpg";
			}
		}else{
			autoSnapshotSelect.setVisibility(View.INVISIBLE);
			customSelect.setVisibility(View.VISIBLE);
			// Outside capture mode the device already uses a custom cover, so the custom row is
			// enabled again even if setup disabled it.
			coverCustomLayout.setEnabled(true);
			tvCoverCustom.setTextColor(getResources().getColor(
					R.color.text_black));
			coverUri = device.getSN() + ".jpg";
		}
		
		// In both modes the preview file used is "<SN>.jpg" under the thumb path.
		coverUri = device.getSN() + ".jpg";
	    File file = new File(mCoverRootPath, coverUri);
	    if(file.exists())
	    	fileUri = ImageDownloader.Scheme.FILE.wrap(file.getPath());
    	// The default background is set first, so a missing file leaves it in place. An existing
    	// file is shown through its file-scheme URI.
    	customImg.setImageResource(R.drawable.default_bg);
		if(!TextUtils.isEmpty(fileUri)){			
			customImg.setImageURI(Uri.parse(fileUri));
			Log.i("coverdemo", "customImg reset");
		}
	}
	
	@Override
	public void showProDialog(String msg, boolean isCanceled) {
		showProgressDialog(msg, isCanceled);
	}
	
	@Override
	public void hideProDialog() {
		hideProgressDialog();
	}
	
	@Override
	public void showToastInfo(int msgId, int errorCode) {
		showToast(msgId, errorCode);
	}

	@Override
	public void showToastInfo(String msg) {
		showToast(msg);
	}
	
	@Override
	public void startActivityforResult(Context context, int type) {
		// AUTO_SANPSHOT and CUSTOM_LAYOUT change the cover mode through the controller. TAKE_PHOTO
		// and LOCAL_ALBUM open a picker whose result arrives in onActivityResult.
		switch(type){
		case AUTO_SANPSHOT:			
			onCoverCaptureMode();
			break;
		case CUSTOM_LAYOUT:
			updateDevCoverMode(AppConstant.DEV_PHOTO_MODE);
			break;
		case TAKE_PHOTO:
			mPhotoUri = CommonHelper.openCameraImage(this);
			break;
		case LOCAL_ALBUM:
			CommonHelper.openLocalImage(this);
			break;
		}
	}
	
	public void onCoverCaptureMode(){
		updateDevCoverMode(AppConstant.DEV_CAPTURE_MODE);
	}
	
	public void updateDevCoverMode(int mode){
		// A non-cancelable progress dialog with empty text is shown before the mode request is
		// sent. The false passed to modifyCoverMode is forwarded as is.
		showProDialog("", false);
		mController.modifyCoverMode(mode,false);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Flow: album (142) or camera (143) leads to a crop that stores mCoverUri, and the crop
		// result (144) is compressed and uploaded. The album case skips the resultCode check and
		// relies on the returned data being non-null.
		switch (requestCode) {
		case 142: // picked from the local album
			if (data != null && data.getData() != null) {
				mCoverUri = CommonHelper.cropImage(this, data.getData(), true,false);
				FlurryUtility.logEvent(this,"devSettingSetCoverAlbum");
			}
			break;
		case 143: // taken with the camera
			if (resultCode == Activity.RESULT_OK) {
				if (mPhotoUri != null) {
					mCoverUri = CommonHelper.cropImage(this, mPhotoUri, true,true);
					FlurryUtility.logEvent(this,"devSettingSetCoverPhotograph");
				} else {
					showToastInfo(getString(R.string.common_get_photo_failed));
				}
			}
			break;
		case 144: // cropped image ready to upload
			if (resultCode == Activity.RESULT_OK && mCoverUri != null) {
				// If compression returns null, nothing is uploaded and nothing is shown.
				byte[] imageByte = CommonHelper.compressImage(this, mCoverUri);
				if (imageByte != null) {
					mController.uploadDeviceCover(mDeviceSN,imageByte);
				}
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
