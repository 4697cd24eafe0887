/*
 * Initializes the account of a device found on the network through INetSDK.InitDevAccount. The
 * account uses the user name "admin", the given password, and an optional mail address or phone
 * number. It copies the reset way, init status and MAC from the discovery info. It returns
 * ErrorHelper.SUCCESS or a fixed failure code to the listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.mm.android.logic.utility.ErrorHelper;

public class DeviceInitTask extends AsyncTask<String, Integer, Integer> {

	private OnDeviceInitResultListener mListener;
	
	private int mResetType;
	
	private String mContact;
	
	private String mPassword;
	
	private DEVICE_NET_INFO_EX mDevicNetInfo;
	
	public interface OnDeviceInitResultListener {
		
		void onDeviceInitResult(int result);
		
	}

	public DeviceInitTask(DEVICE_NET_INFO_EX netInfo, int resetType, String contact, String password,
			OnDeviceInitResultListener listener) {
		mListener = listener;
		mResetType = resetType;
		mContact = contact;
		mPassword = password;
		mDevicNetInfo = netInfo;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// Returned unchanged when no network info was given.
		int res = 404;
		if (mDevicNetInfo != null) {
			NET_IN_INIT_DEVICE_ACCOUNT in = new NET_IN_INIT_DEVICE_ACCOUNT();
			in.byPwdResetWay = mDevicNetInfo.byPwdResetWay;
			in.byInitStatus = mDevicNetInfo.byInitStatus;
			// Each copy uses the source length, so a password, MAC or contact longer than its
			// target field throws ArrayIndexOutOfBoundsException. The password and contact bytes
			// use the platform default charset.
			System.arraycopy(mDevicNetInfo.szMac, 0, in.szMac, 0, mDevicNetInfo.szMac.length);
			System.arraycopy(mPassword.getBytes(), 0, in.szPwd, 0, mPassword.getBytes().length);
			System.arraycopy("admin".getBytes(), 0, in.szUserName, 0, "admin".getBytes().length);
			
			// An empty contact leaves both fields unset; resetType 1 selects mail, any other value
			// selects phone.
			if (mContact.length() != 0) {
				if (mResetType == 1) {
					System.arraycopy(mContact.getBytes(), 0, in.szMail, 0, mContact.getBytes().length);
				} else {
					System.arraycopy(mContact.getBytes(), 0, in.szCellPhone, 0,
							mContact.getBytes().length);
				}
			}
			
			NET_OUT_INIT_DEVICE_ACCOUNT out = new NET_OUT_INIT_DEVICE_ACCOUNT();
			boolean init = INetSDK.InitDevAccount(in, out, 5000, null);
			// A failure always maps to 69218, whatever the SDK reported.
			if (init) {
				res = ErrorHelper.SUCCESS;
			} else {
				res = 69218;
			}
		}
		return res;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onDeviceInitResult(result);
		}
	}

}
