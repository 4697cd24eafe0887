/*
 * Lists the Wi-Fi networks offered for the doorbell and lets the user pick one. The init method
 * builds the controller for the device from the arguments and gives it two roles: list item click
 * listener and loading-view handler. The controller drives the screen through the view methods:
 * loadingView while fetching, then updateList or loadFailed with the result, goWifiDetailPage for
 * a picked network, and ConnectWifiSucceed to move on. When the fragment detaches, onDetach
 * unregisters the controller.
 */
package com.mm.android.easy4ip.devices.adddevices.doorbell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDoorbellWiFiConfigView;
import com.mm.android.easy4ip.devices.adddevices.controller.DoorbellWiFiConfigController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.devices.setting.adapter.WifiListAdapter;
import com.mm.android.easy4ip.share.views.CommonLoadingView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;

import java.util.ArrayList;
import java.util.List;

public class DoorbellWiFiConfigFragment extends BaseFragment implements IDoorbellWiFiConfigView {

    private DoorbellWiFiConfigController mDoorbellWiFiConfigController;

    @InjectView(R.id.doorbell_wifi_loading)
    CommonLoadingView mLoadingView;

    @InjectView(R.id.doorbell_wifi_list)
    ListView mList;

    /**
     * The same list object the adapter holds; it is refilled in place and never replaced.
     */
    private List<WlanInfo> mListData;//wifi列表数据

    private WifiListAdapter mAdapter;//wifi列表适配器

    private Device mDevice;

    public static DoorbellWiFiConfigFragment newInstance(Device device) {
        DoorbellWiFiConfigFragment fragment = new DoorbellWiFiConfigFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddDevHelper.updateTitle(16);
        return inflater.inflate(R.layout.fragment_apadd_doorbell_wificonfig, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDevice = (Device) bundle.getSerializable("device");
        }
        // The controller must exist before it is set as listener and handler below; mDevice is
        // null if no arguments were set.
        mDoorbellWiFiConfigController = new DoorbellWiFiConfigController(this, mDevice, getActivity());
        //list 适配器
        mListData = new ArrayList<>();
        mAdapter = new WifiListAdapter(R.layout.device_wifi_list_item, mListData, getActivity());
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(mDoorbellWiFiConfigController);
        mLoadingView.setLoadingHandler(mDoorbellWiFiConfigController);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the controller created in init, so it relies on init having run.
        mDoorbellWiFiConfigController.unRegisterAction();
    }

    @Override
    public void showProDialog(String msg) {
        showProgressDialog(msg, false);
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void updateList(List<WlanInfo> listData) {
        mList.setVisibility(View.VISIBLE);
        // Clearing and adding into mListData keeps the adapter bound to the same list; assigning a
        // new list would leave the adapter showing the old rows.
        mListData.clear();
        mListData.addAll(listData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadFailed() {
        // On failure the list is hidden so that only the loading view's message shows.
        mList.setVisibility(View.GONE);
        mLoadingView.setLoadFailedMsg(getActivity().getString(R.string.add_doorbell_get_wifi_failed));
        mLoadingView.loadFailed();
    }

    @Override
    public void loadingView() {
        // The list is made visible again so that a retry after loadFailed does not leave it
        // hidden.
        mList.setVisibility(View.VISIBLE);
        mLoadingView.load();
    }

    @Override
    public void goWifiDetailPage(Device device, WlanInfo wlanInfo) {
        AddDevHelper.APAddDoorbellStep4(this, device, wlanInfo);
    }

    @Override
    public void ConnectWifiSucceed(WlanInfo info) {
        // Uses the device from the arguments together with the network the controller reports.
        AddDevHelper.APAddDoorbellStep5(this, mDevice, info);
    }
}
