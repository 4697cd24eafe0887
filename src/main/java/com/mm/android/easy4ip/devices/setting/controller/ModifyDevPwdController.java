/*
 * Changes either a device's login password or its cloud-storage password, chosen by the type
 * passed to the constructor. The right title button validates the input, then a confirm dialog
 * calls back into onClick(MyAlertDialog, int), which opens a progress dialog and sends the change.
 * Device passwords go through DeviceInterfaceManager and the shared subscriber, and cloud
 * passwords through DeviceTaskServer and onModifyPWD. On success the new password is stored
 * AES-encrypted with the user's login token and the screen closes; a changed device password also
 * re-registers the device with the login SDK.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.customview.MyAlertDialog;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.PasswordCheckRules;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.devicemanager.DeviceInterfaceManager;
import com.mm.android.easy4ip.devices.setting.view.ExitDialogFragment;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevPwdActivity;
import com.mm.android.easy4ip.devices.setting.view.minterface.IModifyDevPwdView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.ModifyCloudPasswordTask;
import com.mm.android.logic.buss.devices.ModifyDevPwdTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.DeviceLoginParams;
import com.mm.easy4ip.dhcommonlib.p2plogin.ExtP2PInfo;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class ModifyDevPwdController extends BaseClickController implements ModifyDevPwdTask.OnModifyPwdResultListener, MyAlertDialog.OnClickListener ,ModifyCloudPasswordTask.ModifyCloudPasswordListener
{
	private IModifyDevPwdView mView;
	/**
	 * 0 selects the device password, and any other value the cloud-storage password.
	 */
	private int mPwdType; 
	private DeviceInterfaceManager mInterfaceManager;

	private Context mContext;
	private Device mDevice;

	/**
	 * A single subscriber shared by every device-password request; unSubscriber cancels it.
	 */
	Subscriber<Integer> subscriber = new Subscriber<Integer>() {

	    @Override
	    public void onCompleted() 
	    {
	        
	    }
	    
	    @Override
	    public void onError(Throwable throwable) 
	    {
	        mView.hideProDialog();
	        mView.displaySaveText(-1, mContext.getResources().getString(R.string.common_pwd_mofify_failed));
	        
	    }

	    @Override
	    public void onNext(Integer result) 
	    {
	        // SDK devices pass the raw code to onModifyPwdResult, which treats 0 as success; PaaS
	        // devices compare with ErrorHelper.SUCCESS and map success to 0, so both paths reach
	        // the same success handling.
	        switch (mInterfaceManager.getDeviceType()) 
	        {
	            case SDK_TYPE:
	                onModifyPwdResult(result);
	                break;
	            case PAAS_TYPE:
	                mView.hideProDialog();
                    if (result == ErrorHelper.SUCCESS)
                    {
                        onModifyPwdResult(0);
                    }
                    else
                    {
                        mView.displaySaveText(result, mContext.getResources().getString(R.string.common_pwd_mofify_failed));
                    }
	                break;
	            default:
	                break;
	        }
	        
	    }
	};

	public ModifyDevPwdController(Context context, IModifyDevPwdView view, String deviceSN, int type)
    {
		mContext = context;
		mView = view;
		mPwdType = type;
		// Looks the device up by serial once; later calls use this Device and write the new
		// password back into it.
		mDevice = DeviceManager.instance().getDeviceBySN(deviceSN);
		mInterfaceManager = new DeviceInterfaceManager(mDevice);
    }

	@Override
	public void onClick(View v)
	{
	    super.onClick(v);
		int id = v.getId();
		switch (id)
		{
		    case R.id.title_left:

		    	ExitDialogFragment dialog = new ExitDialogFragment();
				// Requires mContext to be a ModifyDevPwdActivity, whose fragment manager hosts the
				// exit dialog.
				ModifyDevPwdActivity activity = (ModifyDevPwdActivity) mContext;
				dialog.show(activity.getFragmentManager(), "");
		        break;

		    case R.id.title_right:
		    	if (valid())
		    	{
                    // Saving happens only after the user confirms this dialog, in
                    // onClick(MyAlertDialog, int).
                    mView.showSureDialog(mContext.getString(R.string.common_msg_sure_save));
		    	}
		        break;

		    default:
		        break;
		}
	}

	private boolean valid()
	{
	    boolean result = true;
	    int validResult = -1;

	    mView.hideSoftkeyWindow();

	    // type 0: device password, otherwise cloud storage password
	    if (mPwdType == 0)
	    {
	        // Device passwords are checked as typed, and only codes 60001 to 60003 fail.
	        validResult = PasswordCheckRules.checkPasswordValidation(mView.getNewPwd(),
	        		mView.getConfirmPwd());

	        if (validResult == 60001
	                || validResult == 60002
	                || validResult == 60003)
	        {
	        	mView.displaySaveText(validResult, "");
	            result = false;
	        }
	    }
	    else
	    {
	    	// Cloud passwords are trimmed before checking, matching the trimmed values sent in
	    	// onClick(MyAlertDialog, int).
	    	String mNewPwd = mView.getNewPwd().trim();
	    	String conPwd = mView.getConfirmPwd().trim();
	        validResult = PasswordCheckRules.checkPasswordValidation(mNewPwd, conPwd);

	        switch(validResult)
	        {
	            case 60001:
	            	mView.displaySaveText(60001, "");
	            	result = false;
	                break;
	            case 60002:
	            case 60003:
	            	// 60002 and 60003 are both shown as 60003; 60000 and any other code pass.
	            	mView.displaySaveText(60003, "");
	            	result = false;
	                break;
	            case 60000:
	            default:
	                result = true; 
	        }

	        // the new password must not be the device serial number
	        if (mNewPwd.equals(mDevice.getSN()))
	        {
	            // This check runs after the rule check, so a new password equal to the serial is
	            // shown with 60004 even when the rules passed.
	            mView.displaySaveText(60004, "");
	            result = false;
	        }  
	    }

	    return result;
	}
	
	@Override
	public void onModifyPwdResult(int result)
	{
	    mView.hideProDialog();
	    if (result == 0)
	    {
            // The Device must hold the new password before preLoginAfterPwdChanged, which decrypts
            // it from there; updateDevice then persists it.
            mDevice.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(
                    ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(),
                    mView.getNewPwd()));
            DeviceManager.instance().updateDevice(mDevice);

            preLoginAfterPwdChanged();

            mView.showToastInfo(mContext.getResources().getString(R.string.common_pwd_modify_success));
            mView.viewFinish();
	    }
	    else if (result == -2147483623)
	    {
	    	// This code shows ErrorHelper's message. The four codes below pass an empty text so
	    	// the view chooses what to show, and any other code is reported as -1 with the generic
	    	// failure text.
	    	mView.displaySaveText(result, ErrorHelper.getError(result, mContext));
	    }
	    else if (result == -2147483544 || result == -2147483548
                || result == -2147483498 || result == -2147483531)
	    {
	    	mView.displaySaveText(result, "");
	    }
	    else
	    {
	    	mView.displaySaveText(-1, mContext.getResources().getString(R.string.common_pwd_mofify_failed));
	    }
	}

	private void preLoginAfterPwdChanged()
	{
		List<DeviceLoginParams> paramsList = new ArrayList<DeviceLoginParams>();

        ExtP2PInfo extP2PInfo = new ExtP2PInfo();
        // This port entry is attached only for PaaS devices below.
        extP2PInfo.setDstPort(554);
        List<ExtP2PInfo> extP2PInfos = new ArrayList<ExtP2PInfo>();
        extP2PInfos.add(extP2PInfo);

        String devicePassword = mDevice.getPassWord();
        String realPwd = Easy4IpComponentApi.instance().AesDecrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(), devicePassword);
        // The port is stored as a string and must parse as an integer, otherwise Integer.parseInt
        // throws here after the password has already been saved.
        DeviceLoginParams params = new DeviceLoginParams(mDevice.getSN(), 0, Integer.parseInt(mDevice.getPort()), mDevice.getUserName(), realPwd);
        if (CommonHelper.isPaaSDevice(mDevice))
		{
        	params.setExtP2PInfo(extP2PInfos);
		}
        paramsList.add(params);
		// The single-entry list is sent to the login SDK as JSON, then the event tells other
		// subscribers that the device password changed.
		LCSDK_Login.getInstance().addDevices(new Gson().toJson(paramsList));
		EventBus.getDefault().post(new MessageEvent("modifyDevicePasswordSuccess") {});
	}
	
    @Override
	public void onClick(MyAlertDialog dialog, int id)
    {
        mView.showProDialog(mContext.getResources().getString(R.string.common_msg_save_cfg));
		
        if (mPwdType == 0)
        {
        	// The result arrives in the shared subscriber.
        	mInterfaceManager.modifyDevPassword(mDevice, mView.getOldPwd(), mView.getNewPwd(),
                subscriber);
        }
        else 
        {
        	// Old and new cloud passwords are trimmed the same way valid() checked them, and the
        	// result comes back in onModifyPWD.
        	DeviceTaskServer.instance().modifyCloudPWD(mDevice.getSN(), mView.getOldPwd().trim(), mView.getNewPwd().trim(), ModifyDevPwdController.this);
        }
	}

	@Override
	public void onModifyPWD(int ret, String newPassword, String deviceSN) 
	{
	    mView.hideProDialog();
	    if (ret == ErrorHelper.SUCCESS)
        {
            String userToken = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken();
            // The encrypted copy is stored only when both the login token and the returned
            // password are non-empty, but the success toast and finish happen either way.
            if (userToken != null && userToken.length() != 0
               && newPassword != null && newPassword.length() != 0) 
            {
                String encryNew = Easy4IpComponentApi.instance().AesEncrypt256(userToken, newPassword);
                
    		    DeviceManager.instance().updateCloudFreePwd(encryNew, deviceSN);
            }
		    mView.showToastInfo(mContext.getResources().getString(R.string.common_pwd_modify_success));
		    mView.viewFinish();
            FlurryUtility.logEvent(mContext, "devSettingSaveCloudStoragyPwd");
        }
        else if (ret == 40001)
        {
        	// 40001 and 40002 each show their own string resource together with the code; anything
        	// else is reported as -1 with the generic text.
        	mView.displaySaveText(ret, mContext.getResources().getString(R.string.device_settings_no_cloud_storage));
        }
        else if (ret == 40002)
        {
        	mView.displaySaveText(ret, mContext.getResources().getString(R.string.device_settings_cloud_oldpwd_error));
        }
        else
        {
        	mView.displaySaveText(-1, mContext.getResources().getString(R.string.common_pwd_mofify_failed));
        }
		
	}
	
	public void unSubscriber() 
	{
	    // Stops the shared subscriber from receiving further results from modifyDevPassword.
	    subscriber.unsubscribe();
	}
}
