/*
 * Manages the list of accounts a device is shared with. The constructor creates a
 * SharedAccountModel for the serial number and attaches itself, so sharedDataFromNet,
 * sharedDataFromDB and fail receive the model's loads and pass them to the view. Cancelling a
 * share takes two steps. The adapter's cancel button stores the account and asks for confirmation,
 * then the dialog click sends shareConfig with false. On success, that request's result reloads
 * the list from the database. onRecyle detaches and clears the model.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mm.android.common.customview.MyAlertDialog;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.SharedListAdapter;
import com.mm.android.easy4ip.devices.setting.model.SharedAccountModel;
import com.mm.android.easy4ip.devices.setting.model.SharedObserver;
import com.mm.android.easy4ip.devices.setting.view.AddShareActivity;
import com.mm.android.easy4ip.devices.setting.view.minterface.IShareListView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.ShareConfigTask;
import com.mm.android.logic.db.SharedAccount;
import com.mm.android.logic.utility.ErrorHelper;

import java.util.List;

public class ShareListController extends BaseClickController implements SharedListAdapter.OnCancelBtnListener,ShareConfigTask.OnShareConfigResultListener, SharedObserver<List<SharedAccount>>,MyAlertDialog.OnClickListener{

    private IShareListView mView;
    private SharedAccountModel mModel;
    private Context mContext;
    private String mDeviceSN;
    /**
     * Set by onCancelBtnResult and read by the dialog click; it is not cleared after the request.
     */
    private SharedAccount mCurSharedAccount;

    public ShareListController(Context context, IShareListView view, String deviceSN) {
        this.mView = view;
        this.mContext = context;
        this.mDeviceSN = deviceSN;

        mModel = new SharedAccountModel(mDeviceSN);
        mModel.attach(this);
    }

    /**
     * Detaches this observer from the model and then clears the model.
     */
    public void onRecyle() {
        mModel.remove();
        mModel.clear();
    }

    public void fetchDataFromNet() {
        // Only the network fetch shows the dialog, which sharedDataFromNet and fail hide; the
        // database path shows none.
        mView.showProDialog("");
        mModel.fetchDataFromNet();
    }

    public void fetchDataFromDB() {
        mModel.fetchDataFromDB();
    }

    @Override
    public void onClick(View v) {
        // Fast repeat clicks are dropped before the base class sees them.
        if (UIUtility.isFastDoubleClick()) {
            return;
        }
        super.onClick(v);

        switch (v.getId()) {
            case R.id.share_list_add:
            case R.id.title_right:
                Intent intent = new Intent(mContext, AddShareActivity.class);
                // The serial number is passed under the "devSN" key.
                intent.putExtra("devSN", mDeviceSN);
                mContext.startActivity(intent);
                break;

            case R.id.title_left:
                mView.viewFinish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCancelBtnResult(SharedAccount sharedAccount) {
        mCurSharedAccount = sharedAccount;
        mView.showSureDialog(mContext.getString(R.string.device_settings_cancel_share_confirm));
    }

    @Override
    public void onShareConfigResult(int resultID) {
        mView.hideProDialog();
        if (resultID == ErrorHelper.SUCCESS) {
            // On success the list is refreshed from the local database.
            fetchDataFromDB();
            mView.showToastInfo(mContext.getString(R.string.device_settings_share_cancel_success));
            FlurryUtility.logEvent(mContext, "devSettingDeleteSharingUser");
        } else {
            // On failure the result code is shown with the message.
            mView.showToastInfo(mContext.getString(R.string.device_settings_share_cancel_error), resultID);
        }
    }

    @Override
    public void sharedDataFromNet(List<SharedAccount> list) {
        mView.hideProDialog();
        mView.updateList(list);
    }

    @Override
    public void sharedDataFromDB(List<SharedAccount> list) {
        mView.updateList(list);
    }

    @Override
    public void fail(String error) {
        mView.hideProDialog();
        mView.showToastInfo(error);
    }


    @Override
    public void onClick(MyAlertDialog dialog, int buttonId) {
        if (mCurSharedAccount != null) {
            mView.showProDialog("");
            // This sends the cancel (false) for the stored account, and the result comes back to
            // onShareConfigResult.
            DeviceTaskServer.instance().shareConfig(false, mCurSharedAccount.getDeviceSN(), mCurSharedAccount.getToAccount(), this);
        }
    }
}
