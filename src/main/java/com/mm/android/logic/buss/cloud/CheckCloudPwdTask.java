/*
 * Finds, on a background thread, a cloud password that the verifier accepts for a device. It tries
 * the device serial number first, then a stored encrypted password decrypted with the user's login
 * token. The password it accepts is kept in mCloudPwd by doInBackground and read back in
 * onPostExecute on the UI thread. There it is re-encrypted with the same token and handed to the
 * listener with the result code. Execute arguments are ignored; all inputs come from the
 * constructor.
 */
package com.mm.android.logic.buss.cloud;

import android.os.AsyncTask;

import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.logic.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

public class CheckCloudPwdTask extends AsyncTask<String, Integer, Integer> {

	public interface OnCheckCloudPwdListener {
		void onCheckCloudPwdResult(int result, String cloudPwd, String encryptCloudPwd);
	}

	public static final int CHECK_CLOUD_PASSWORD_RESULT_SUCCEED = 0;
	public static final int CHECK_CLOUD_PASSWORD_RESULT_FAILED = -1;

	private OnCheckCloudPwdListener mListener;

	private String mDeviceSN;
	private String mVerifier;
	private String mCloudPwd;

	public CheckCloudPwdTask(OnCheckCloudPwdListener listener, String verifier, String deviceSN) {
		this.mListener = listener;
		this.mVerifier = verifier;
		this.mDeviceSN = deviceSN;
	}

	@Override
	protected Integer doInBackground(String... params) {
		int result = CHECK_CLOUD_PASSWORD_RESULT_FAILED;
		if (mDeviceSN == null)
			return result;
		// A non-empty string from IsValidRcdKey means the key passed; null or "" counts as a
		// failure and leads to the stored-password fallback.
		String resultCode = Easy4IpComponentApi.instance().IsValidRcdKey(mDeviceSN, mVerifier);
		if (resultCode == null || "".equals(resultCode)) {
			// The stored password is looked up by serial number; if none is stored there is
			// nothing else to try, so the task reports FAILED.
			String encryptPwd = DeviceManager.instance().getCloudFreePwdBySN(mDeviceSN);
			if (encryptPwd == null || encryptPwd.length() == 0)
				return result;
			// The stored value is AES-256 encrypted with the login token, so it must be decrypted
			// before it can be checked against the verifier.
			String cloudPwd = Easy4IpComponentApi.instance().AesDecrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(), encryptPwd);

			resultCode = Easy4IpComponentApi.instance().IsValidRcdKey(cloudPwd, mVerifier);
			if (resultCode == null || "".equals(resultCode))
				return result;

			// mCloudPwd is set only on success, so after a failure onPostExecute sends a null
			// plain password and an empty encrypted one.
			mCloudPwd = cloudPwd;
			return CHECK_CLOUD_PASSWORD_RESULT_SUCCEED;
		} else {
			// The serial number itself passed as the key, so it is reported as the cloud password.
			mCloudPwd = mDeviceSN;
			return CHECK_CLOUD_PASSWORD_RESULT_SUCCEED;
		}

	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			String cloudPwd = "";
			// Encryption is skipped for a null or empty password, leaving the encrypted value as
			// "".
			if(mCloudPwd != null && mCloudPwd.length() != 0){
				cloudPwd = Easy4IpComponentApi.instance().AesEncrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(), mCloudPwd);
			}
			mListener.onCheckCloudPwdResult(result, mCloudPwd, cloudPwd);
		}
	}
}
