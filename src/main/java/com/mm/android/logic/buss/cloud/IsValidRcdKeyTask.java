/*
 * Checks a typed password against the verifier on a background thread. It reports 0 on success or
 * -1 on failure, together with the typed password and its AES-256 encryption under the login
 * token.
 */
package com.mm.android.logic.buss.cloud;

import android.os.AsyncTask;

import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

public class IsValidRcdKeyTask extends AsyncTask<String, Integer, Integer> {

	public interface onIsValidRcdKey {
		void onIsValidRcdKeyResult(int result, String cloudPwd, String cloudPwdEncrypted);
	}

	private onIsValidRcdKey mListener;

	private String mKey;
	private String mVerifier;
	private String mInputPwd;

	public IsValidRcdKeyTask(onIsValidRcdKey listener, String verifier, String inputPwd) {
		this.mListener = listener;
		this.mVerifier = verifier;
		this.mInputPwd = inputPwd;
	}

	@Override
	protected Integer doInBackground(String... params) {
		if (mInputPwd == null)
			return -1;

		// Only whether the returned string is null or empty decides the result; its content is not
		// used.
		mKey = Easy4IpComponentApi.instance().IsValidRcdKey(mInputPwd, mVerifier);
		if (mKey != null && !"".equals(mKey))
			return 0;
		return -1;
	}

	@Override
	protected void onPostExecute(Integer result) {

		// Encryption happens whatever the result, so the listener receives an encrypted password
		// even when the check returned -1.
		String encryptPwd = Easy4IpComponentApi.instance().AesEncrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(), mInputPwd);
		if (mListener != null)
			mListener.onIsValidRcdKeyResult(result, mInputPwd, encryptPwd);
	}
}
