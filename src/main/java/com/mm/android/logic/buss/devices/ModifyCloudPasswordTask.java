/*
 * Changes a device's cloud-recording password in three network steps that run in a fixed order.
 * First it fetches the device's cloud package and stops unless the package scan sets
 * hasCloudPackage. Then it checks the old password, and only then sets the new one. Each step's
 * JSON result is folded into 20000 for success or one of the class's error constants, and
 * onPostExecute gives that code plus the new password and serial to the listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.utility.JsonUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyCloudPasswordTask extends AsyncTask<Integer, Integer, Integer> {

	public static final int CLOUD_PASSWORD_MODIFY_ERROR = -1;
	public static final int CLOUD_PACKAGE_NULL = 40001;
	public static final int CLOUD_PASSWORD_OLD_ERROR = 40002;
    /**
     * Set during the package scan: a Condition of 1 sets it true and ends that channel's scan, and
     * a Condition of 0 or 2 sets it false. A later channel can overwrite an earlier channel's
     * value. It is public, so callers can read it after the run.
     */
    public boolean hasCloudPackage = false;

	public interface ModifyCloudPasswordListener {
		public void onModifyPWD(int result, String new_pwd, String sn);
	}

	private ModifyCloudPasswordListener mListener;
	private String mOldPassword;
	private String mNewPassword;
	private String mDeviceSN;

	public ModifyCloudPasswordTask(String deviceSN, String oldPassword, String newPassword, ModifyCloudPasswordListener listener) {
		this.mDeviceSN = deviceSN;
		this.mOldPassword = oldPassword;
		this.mNewPassword = newPassword;
		this.mListener = listener;
	}

    @Override
    protected Integer doInBackground(Integer... params) {
        String res = Easy4IpComponentApi.instance().GetCloudPackage(mDeviceSN, 0, "");
        try {
            JSONObject jo = new JSONObject(res);
            // A response without "Result" defaults to 404 and so takes the error branch.
            int ret = jo.optInt("Result", 404);
            if (ret != 20000) {
                return CLOUD_PASSWORD_MODIFY_ERROR;
            } else {
                // A successful response with no "Channels" key counts as having no package.
                if (!jo.has("Channels")) {
                    return CLOUD_PACKAGE_NULL;
                }
                JSONArray array = jo.getJSONArray("Channels");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int id = array.getJSONObject(i).optInt("ChannelID");
                    // A channel whose "Package" is a single object ends the whole channel scan at
                    // once without touching hasCloudPackage, which then leads to
                    // CLOUD_PACKAGE_NULL unless an earlier channel set it true.
                    if (object.optJSONObject("Package") != null) {
                        if (object.optJSONObject("Package") == null) {
                            return CLOUD_PACKAGE_NULL;
                        } else {
                            break;
                        }
                    } else {
                        // Example: Package [{Condition:2},{Condition:1}] sets false, then true,
                        // and stops; [{Condition:1},{Condition:0}] stops at the first entry, so
                        // both leave true.
                        if (object.optJSONArray("Package") != null) {
                            JSONArray packageArray = object.getJSONArray("Package");
                            for (int j = 0; j < packageArray.length(); j++) {
                                JSONObject packageObject = packageArray.getJSONObject(j);
                                if (packageObject.optInt("Condition") == 1) {
                                    hasCloudPackage = true;
                                    break;
                                } else if (packageObject.optInt("Condition") == 2) {
                                    hasCloudPackage = false;
                                } else if (packageObject.optInt("Condition") == 0) {
                                    hasCloudPackage = false;
                                }
                            }
                        }
                    }
                }

            }

            // Also reached with false for an empty channel list, so neither password call is made.
            if (!hasCloudPackage) {
                return CLOUD_PACKAGE_NULL;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return CLOUD_PASSWORD_MODIFY_ERROR;
        }

        String oldPwdResult = Easy4IpComponentApi.instance().CheckRecordCryptKey(mDeviceSN,
                JsonUtility.cloudPwdToJSON(mOldPassword).toString());

        int pwdRes = JsonUtility.parseCloudPwdJson(oldPwdResult);
        // 40216 is always reported as a wrong old password. 40215 is reported that way only when
        // the old password differs from the serial; with an old password equal to the serial,
        // 40215 goes on to set the new key.
        if (pwdRes == 40216 || (pwdRes == 40215 && !mOldPassword.equals(mDeviceSN))) {
            return CLOUD_PASSWORD_OLD_ERROR;
        } else {
            // Any code other than 20000 or 40215 ends the task as a general failure.
            if (pwdRes != 20000 && pwdRes != 40215) {
                return CLOUD_PASSWORD_MODIFY_ERROR;
            } else {
                String changePwdResult = Easy4IpComponentApi.instance().SetRecordCryptKey(mDeviceSN,
                        mNewPassword);
                int changeSuccess = JsonUtility.parseCloudPwdJson(changePwdResult);
                // The set call's own code is collapsed to 20000 or -1, so the listener never sees
                // the server's specific error.
                return changeSuccess == 20000 ? 20000 : CLOUD_PASSWORD_MODIFY_ERROR;
            }
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onModifyPWD(integer, mNewPassword, mDeviceSN);
        }
    }
}
