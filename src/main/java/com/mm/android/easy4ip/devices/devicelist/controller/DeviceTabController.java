/*
 * Links a device list screen to DeviceModel: the controller registers itself as the model's
 * observer and receives device lists from network or database fetches through the Observer
 * callbacks. Each delivered list first has P2P login parameters registered for every device, and
 * then goes to the view. Network results also trigger a cloud-state fetch per device. A
 * pull-to-refresh restarts the network fetch from the first page. The add-device buttons open the
 * add-device flow only after camera permission is granted. The constructor's attach must be
 * balanced by onRecyle.
 */
package com.mm.android.easy4ip.devices.devicelist.controller;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.devices.devicelist.minterface.IDeviceTabView;
import com.mm.android.easy4ip.devices.devicelist.model.DeviceModel;
import com.mm.android.easy4ip.devices.devicelist.model.Observer;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.DeviceLoginParams;
import com.mm.easy4ip.dhcommonlib.p2plogin.ExtP2PInfo;
import com.mm.easy4ip.dhcommonlib.p2plogin.INameSolution;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class DeviceTabController extends BaseClickController implements SwipeRefreshLayout.OnRefreshListener, Observer<List<Device>> {
    /**
     * Holds the latest network list; it is cleared and refilled in place, so the view always
     * receives this same list object.
     */
    List<Device> mCurrentDevices = new ArrayList<>();
    IDeviceTabView mDeviceTabView;
    DeviceModel mDeviceModel;

    Context mContext;

    public DeviceTabController(Context context, IDeviceTabView deviceTabView) {
        this.mDeviceTabView = deviceTabView;
        this.mDeviceModel = new DeviceModel();
        // Paired with remove in onRecyle; until that runs, model results keep arriving here.
        mDeviceModel.attach(this);
        this.mContext = context;
    }

    /**
     * Call when the screen is torn down; it detaches from the model and cancels the model's
     * outstanding work.
     */
    public void onRecyle() {
        mDeviceModel.remove(this);
        mDeviceModel.cancelTask();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Both the title-bar right button and the add-device button share this branch; other
            // ids get only the base class handling.
            case R.id.title_right:
            case R.id.add_device_btn:
                AndPermission.with(mContext)
                        .permission("android.permission.CAMERA")
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Navigation to the add-device screen happens only from the
                                // granted callback.
                                CommonHelper.gotoAddDevice(mDeviceTabView.getContext());
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {

                            }
                        })
                        .start();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getDataFromNet();
    }

    public void getDataFromDB() {
        mDeviceModel.fetchDataFromDB();
    }

    public void getDataFromNet() {
        // Clearing before requesting page 0 makes a refresh start again from the first page.
        mDeviceModel.clear();
        mDeviceModel.fetchDataFromNet(0, AppConstant.NUMSPERPAGE);
    }

    public void getDeviceCloudState(Device deviceEntity) {
        mDeviceModel.fetchCloudData(deviceEntity);
    }

    @Override
    public void deviceDataFromNet(List<Device> data) {
        // P2P registration runs before the view refresh, so each shown device already has its
        // login parameters registered.
        refreshP2PDevice(data);
        mCurrentDevices.clear();
        mCurrentDevices.addAll(data);
        mDeviceTabView.refreshDevices(mCurrentDevices);
        // Each device's channels learn their cloud plan; the list is shown again once they have.
        for (Device device : data) {
            getDeviceCloudState(device);
        }
    }

    @Override
    public void deviceDataFromDB(List<Device> data) {
        refreshP2PDevice(data);
        // The database path shows the list as given, without storing it in mCurrentDevices or
        // fetching cloud state.
        mDeviceTabView.refreshDevices(data);
    }

    @Override
    public void fail(String info) {
        mDeviceTabView.showInfo(info, true);
    }

    @Override
    public void fail(String info, int errorId) {
        // For example, info "Timeout" with errorId 5 is shown as "Timeout(5)".
        String s = info + "(" + errorId + ")";
        mDeviceTabView.showInfo(s, true);
    }

    @Override
    public void changeViewByChoiceMode(boolean inChoiceMode) {

    }

    @Override
    public void selectedCountChange(int selectCount) {

    }

    /**
     * Registers the devices for P2P login, decrypting each stored password with the user login token.
     */
    public void refreshP2PDevice(List<Device> data) {
        ArrayList<DeviceLoginParams> p2pDevices = new ArrayList<>();
        // One ExtP2PInfo with destination port 554 is built once and shared by every PaaS device
        // in the batch.
        ExtP2PInfo extP2PInfo = new ExtP2PInfo();
        extP2PInfo.setDstPort(554);
        List<ExtP2PInfo> info = new ArrayList<>();
        info.add(extP2PInfo);
        for (Device deviceEntity : data) {
            String password = deviceEntity.getPassWord();
            ILoginModule iLoginModule = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class);
            String tokenData = iLoginModule.getUserLoginToken();
            password = Easy4IpComponentApi.instance().AesDecrypt256(tokenData, password);
            DeviceLoginParams deviceLoginParams = new DeviceLoginParams(deviceEntity.getSN(), 0,
                    Integer.parseInt(deviceEntity.getPort()), deviceEntity.getUserName(), password);
            // Only PaaS devices carry the extra P2P info; the others are registered with the basic
            // parameters alone.
            if (CommonHelper.isPaaSDevice(deviceEntity)) {
                deviceLoginParams.setExtP2PInfo(info);
            }
            p2pDevices.add(deviceLoginParams);
        }
        // The whole list is handed over in one call after the loop, not device by device.
        INameSolution.instance().addP2PDevices(p2pDevices);
    }
}
