/*
 * Verifies the device password the user types before formatting the device's disk, then runs the
 * format. A tap on the right title button compares the input with the stored password. On a match
 * it asks DeviceTaskServer whether the account has the hard-disk right, onQueryRightResult starts
 * the format with the disk state from the bundle, and onFormatDisk reports the outcome. The
 * progress dialog opened before the query stays up across both callbacks and is hidden in each
 * branch that ends the flow.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.devices.setting.view.minterface.IDiskVerifyView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.FormatDiskTask;
import com.mm.android.logic.buss.devices.QueryRightTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.OUT_QueryRights;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

public class DiskVerifyController extends BaseClickController implements FormatDiskTask.OnFormatDiskListener, QueryRightTask.OnQueryRightListener
{
	private IDiskVerifyView mView;
	private Context mContext;
	private Device mDevice;
	private NET_DEV_DISKSTATE mDiskState;

	public DiskVerifyController(Context context, IDiskVerifyView view, Bundle bundle)
    {
		mView =  view;
		mContext = context;
		// The bundle must carry a Device under "device", since the constructor reads its name at
		// once; "devDiskState" is only passed on to formatDisk later.
		this.mDevice = (Device) bundle.getSerializable("device");
		this.mDiskState = (NET_DEV_DISKSTATE) bundle.getSerializable("devDiskState");
		this.mView.setDevName(this.mDevice.getDeviceName());
    }

	@Override
	public void onClick(View v) 
	{
	    super.onClick(v);
	    switch (v.getId()) 
	    {
	        case R.id.title_left:
	        	mView.viewFinish();
	            break;
	        case R.id.title_right:

	    if (mDevice != null) 
	    {
	    	// The stored password is AES-256 encrypted with the user's login token as key, so it
	    	// is decrypted with that token before the plain string comparison below.
	    	String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(), mDevice.getPassWord());
	    	String inputPwd = mView.getDevPwd();
	    	if (devicePwd.equals(inputPwd))
	    	{
	    		mView.showProDialog("");
	    		
	    		// The answer arrives in onQueryRightResult with this controller as listener, while
	    		// the progress dialog stays shown.
	    		DeviceTaskServer.instance().queryRight(mDevice, AppConstant.AUTHORITY_HARDISK, this);
	    	}
	    	else
	    	{
	    		mView.showToastInfo(mContext.getResources().getString(R.string.add_devices_smartconfig_pwd_error));
	    	}
	    }
	            break;
	            
	        default:
	            break;
	    }
	}

	@Override
	public void onFormatDisk(int result)
	{
	    mView.hideProDialog();
	    // Zero means success; results that CommonHelper.isDevPwdError accepts get ErrorHelper's
	    // message for that code, and all others get the generic format-failure text.
	    if (result == 0) 
	    {
	        formatSucceed();
	    } 
	    else if (CommonHelper.isDevPwdError(result)) 
	    {
	    	mView.showToastInfo(ErrorHelper.getError(result, mContext));
	    } 
	    else 
	    {
	    	mView.showToastInfo(mContext.getString(R.string.device_settings_device_format_error));
	    }
	}

	@Override
	public void onQueryRightResult(OUT_QueryRights outRights) 
	{
	    if (outRights.nErrorCode == 0) 
	    {
	    	if (outRights.nHasRight)
	    	{
	    		// The format starts only when the query succeeded and granted the right;
	    		// onFormatDisk then hides the dialog.
	    		DeviceTaskServer.instance().formatDisk(mDevice, mDiskState, DiskVerifyController.this);
			}
			else
			{
			    mView.hideProDialog();
			    mView.showToastInfo(mContext.getString(R.string.common_msg_no_permission));
			}
	    }
	    else
	    {
	    	mView.hideProDialog();
	    	mView.showToastInfo(mContext.getString(R.string.device_settings_device_format_error));
	    }
	}

	private void formatSucceed() 
	{
		mView.showToastInfo(mContext.getString(R.string.device_settings_device_format_success));
	    ((Activity) mContext).setResult(Activity.RESULT_OK);
	    mView.viewFinish();
	    FlurryUtility.logEvent(mContext, "devSettingFormatDevLocalStorary");
	}

}
