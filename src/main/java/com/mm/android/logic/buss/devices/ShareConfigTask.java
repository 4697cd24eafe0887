/*
 * Shares a device with another account or revokes that share, then keeps the local shared-account
 * records and the device's hasAccounts flag in step with the server. Either way a one-entry
 * account list is serialised by ParseUtil.devSharedToJSON and sent with the serial; only on
 * ErrorHelper.SUCCESS are SharedAccountManager and DeviceManager updated, and the code then goes
 * to the listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.SharedAccount;
import com.mm.android.logic.db.SharedAccountManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class ShareConfigTask extends AsyncTask<Integer, Integer, Integer> {
    
    private OnShareConfigResultListener mListener;
    
    /**
     * True shares, false unshares; fixed at construction, since the execute arguments are not
     * read.
     */
    private boolean                     mIsShare;
    
    private String                      mDeviceSN;
    
    private String                      mToAccount;
    
    public ShareConfigTask(boolean isShare, String deviceSN, String toAccount, OnShareConfigResultListener listener) {
        mListener = listener;
        mIsShare = isShare;
        mDeviceSN = deviceSN;
        mToAccount = toAccount;
    }
    
    @Override
    protected Integer doInBackground(Integer... params) {
        int result;
        // A list holding just the target account, the form devSharedToJSON takes.
        List<SharedAccount> users = new ArrayList<SharedAccount>();
        SharedAccount user = new SharedAccount();
        user.setToAccount(mToAccount);
        users.add(user);
        String accounts = ParseUtil.devSharedToJSON(users).toString();
        if (mIsShare) {
            result = ParseUtil.parseJSONToResult(Easy4IpComponentApi.instance().DeviceShare(mDeviceSN, accounts));
            if (result == ErrorHelper.SUCCESS) {
                // A separate record that also carries the serial is stored locally; the request
                // entry held only the target account.
                SharedAccount sharedAccount = new SharedAccount();
                sharedAccount.setDeviceSN(mDeviceSN);
                sharedAccount.setToAccount(mToAccount);
                SharedAccountManager.instance().addAccount(sharedAccount);
                // The device must already be in DeviceManager; a null here throws.
                Device device = DeviceManager.instance().getDeviceBySN(mDeviceSN);
                // The flag is only raised from 0 to 1, so a device already marked is not
                // rewritten.
                if (device.getHasAccounts() == 0) {
                    device.setHasAccounts(1);
                    DeviceManager.instance().updateDevice(device);
                }
            }
        } else {
            result = ParseUtil.parseJSONToResult(Easy4IpComponentApi.instance().DeviceUnShare(mDeviceSN, accounts));
            if (result == ErrorHelper.SUCCESS) {
                // The local record is removed first so the count below no longer includes it.
                SharedAccountManager.instance().delAccount(mDeviceSN, mToAccount);
                List<SharedAccount> sharedAccounts = SharedAccountManager.instance().getAccountsBySN(mDeviceSN);
                Device device = DeviceManager.instance().getDeviceBySN(mDeviceSN);
                // Cleared only when no shared accounts remain for this serial, e.g. removing one
                // of two leaves the flag at 1.
                if (sharedAccounts.size() == 0) {
                    device.setHasAccounts(0);
                    DeviceManager.instance().updateDevice(device);
                }
            }
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onShareConfigResult(result);
        }
    }
    
    public interface OnShareConfigResultListener {
        
        void onShareConfigResult(int result);
    }
    
}
