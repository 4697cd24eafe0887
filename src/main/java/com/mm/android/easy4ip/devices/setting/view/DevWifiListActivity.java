/*
 * Lists the Wi-Fi networks a device reports and lets the user move the device to one of them.
 * DevWifiListController drives the screen: it receives list clicks, title clicks and loading-view
 * events, and calls back through the IDevWifiListView methods here to show loading, fill the list
 * or the connected-network row, and open the password screen. A chosen network goes to
 * DevWifiPwdActivity under request code 147, and the password it returns comes back through
 * onActivityResult into changeWifiSucceed. With the "isEthernet" extra set, the title gets a close
 * icon and a successful change returns the device to the caller instead of staying on the list.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.customview.MyAlertDialog;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.devices.setting.adapter.WifiListAdapter;
import com.mm.android.easy4ip.devices.setting.controller.DevWifiListController;
import com.mm.android.easy4ip.devices.setting.view.minterface.IDevWifiListView;
import com.mm.android.easy4ip.share.views.CommonLoadingView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevWifiListActivity extends BaseActivity implements IDevWifiListView {
    private DevWifiListController mController;

    @InjectView(R.id.device_settings_wifi_title)
    private CommonTitle mTitle;

    @InjectView(R.id.device_settings_wifi_list)
    private ListView mListView;

    @InjectView(R.id.device_settings_wifi_list_area)
    private LinearLayout mListArea;

    @InjectView(R.id.device_settings_wifi_loading)
    private CommonLoadingView mLoadingView;

    @InjectView(R.id.device_settings_wifi_connected_title)
    private TextView mCurWifiTitle;

    @InjectView(R.id.device_settings_wifi_connected_area)
    private LinearLayout mCurWifiArea;

    @InjectView(R.id.device_settings_wifi_connected_ssid)
    private TextView mCurWifiName;

    @InjectView(R.id.device_settings_wifi_connected_len)
    private ImageView mCurWifiLen;

    @InjectView(R.id.device_settings_wifi_connected_mode)
    private ImageView mCurWifiMode;

    private WifiListAdapter mAdapter;

    /**
     * Backing list shared with mAdapter; updateList refills this same instance so the adapter
     * keeps its reference.
     */
    private List<WlanInfo> mListData;

    private Device mDevice;

    /**
     * True only when the caller passed "isEthernet" as true; false when there are no extras. It
     * changes the title buttons and the branch taken in changeWifiSucceed.
     */
    private boolean mIsEthernet;

    /**
     * Finishes this screen when the string event "closeWifiConfig" is posted; delivery is on the
     * main thread, so finish runs there. Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(String event) {
        if (event.equals("closeWifiConfig")) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.device_settings_wifi_config);
        super.onCreate(savedInstanceState);
        // init reads the @InjectView fields, so it has to stay after super.onCreate.
        init();
    }

    private void init() {
        Bundle bundle = this.getIntent().getExtras();
        // With no extras, mDevice stays null and ethernet mode stays off, and the controller is
        // built with a null device.
        if (bundle != null) {
            mDevice = (Device) bundle.getSerializable("device");
            mIsEthernet = bundle.getBoolean("isEthernet", false);
        }

        if (mIsEthernet) {
            mTitle.setLeftVisibility(false);
            mTitle.setRightVisibility(true);
            mTitle.setRightIcon(R.drawable.common_title_close);
            mTitle.setRightListener(mController);
        }

        mController = new DevWifiListController(this, this, mDevice);
        mListData = new ArrayList<>();
        mAdapter = new WifiListAdapter(R.layout.device_wifi_list_item, mListData, this);
        mListView.setAdapter(mAdapter);
        // The controller serves as the listener for list rows, the connected-network row, both
        // title buttons and the loading view, so every user action on this screen goes through it.
        mListView.setOnItemClickListener(mController);
        mCurWifiArea.setOnClickListener(mController);
        mTitle.setRightListener(mController);
        mTitle.setLeftListener(mController);
        mLoadingView.setLoadingHandler(mController);
    }

    @Override
    public void viewFinish() {
        this.finish();
    }

    @Override
    public void showProDialog(String msg) {
        // msg is not used; progress shows in the inline loading view, not a dialog.
        mLoadingView.load();
    }

    @Override
    public void hideProDialog() {
        mLoadingView.cancelLoading();
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void updateList(List<WlanInfo> listData) {
        mListArea.setVisibility(View.VISIBLE);
        // Clear then copy, so the caller's list object is not kept; an empty list leaves the list
        // area visible but empty.
        mListData.clear();
        mListData.addAll(listData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadFailed() {
        mLoadingView.loadFailed();
    }

    @Override
    public void hideCurWifiLayout() {
        mCurWifiTitle.setVisibility(View.GONE);
        mCurWifiArea.setVisibility(View.GONE);
    }

    @Override
    public void showCurWifiLayout(String title, WlanInfo wifiInfo) {
        mCurWifiTitle.setVisibility(View.VISIBLE);
        mCurWifiArea.setVisibility(View.VISIBLE);
        mCurWifiName.setText(wifiInfo.getWlanSSID());
        mCurWifiTitle.setText(title);

        // The lock icon is hidden only when both auth mode and encryption algorithm are 0;
        // INVISIBLE keeps its space so the row does not shift.
        if (wifiInfo.getWlanAuthMode() == 0 && wifiInfo.getWlanEncrAlgr() == 0) {
            mCurWifiMode.setVisibility(View.INVISIBLE);
        } else {
            mCurWifiMode.setVisibility(View.VISIBLE);
        }

        // Signal icon by quality: below 35 uses wifi2, 35 to 74 uses wifi1, 75 and up uses wifi.
        // Example: quality 50 fails the first test and passes the second, giving wifi1.
        if (wifiInfo.getWlanQuality() < 35) {
            mCurWifiLen.setImageResource(R.drawable.device_body_wifi_list_wifi2_n);
        } else if (wifiInfo.getWlanQuality() < 75) {
            mCurWifiLen.setImageResource(R.drawable.device_body_wifi_list_wifi1_n);
        } else {
            mCurWifiLen.setImageResource(R.drawable.device_body_wifi_list_wifi_n);
        }
    }

    @Override
    public void loadingView() {
        // Hides every content area before showing the loading view, so stale rows are not visible
        // during a reload.
        mListArea.setVisibility(View.GONE);
        mCurWifiArea.setVisibility(View.GONE);
        mCurWifiTitle.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEthernetDialog() {

        showDialog(this,
                this.getResources().getString(R.string.add_devices_setup_continue),
                this.getResources().getString(R.string.add_devices_setup_quit),
                this.getResources().getString(R.string.add_devices_setup_quit_hint),
                new MyAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(MyAlertDialog dialog, int id) {
                        // On this dialog's click, the whole add-device flow is closed and this
                        // screen finishes.
                        AddDevHelper.closeAddDevFlow();
                        DevWifiListActivity.this.finish();
                    }
                }
        );
    }

    @Override
    public void gotoWifiPwd(Device device, WlanInfo wifiInfo) {
        Intent intent = new Intent(this, DevWifiPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("wlanInfo", wifiInfo);
        bundle.putSerializable("device", device);
        intent.putExtras(bundle);

        // 147 must match the check in onActivityResult.
        this.startActivityForResult(intent, 147);
    }

    @Override
    public void changeWifiSucceed(String wifiPwd) {
        // Ethernet mode returns the device with RESULT_OK and closes; otherwise the screen stays
        // open, shows a toast, and the controller refreshes the connected network using the new
        // password.
        if (mIsEthernet) {
            Intent intent = new Intent();
            intent.putExtra("device", mDevice);
            this.setResult(RESULT_OK, intent);
            viewFinish();
        } else {
            showToastInfo(this.getResources().getString(R.string.device_settings_wifi_config_save_succeed));
            mController.updateCurWifoInfo(wifiPwd);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a non-OK result, or a null "ssidPassword" leaves the screen as
        // it is.
        if (requestCode == 147 && resultCode == RESULT_OK) {
            String wifiPwd = data.getStringExtra("ssidPassword");
            if (wifiPwd != null) {
                this.changeWifiSucceed(wifiPwd);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed only while the left title button reports INVISIBLE; in every other
            // case the key goes to the default handling.
            if (mTitle.getLeftVisibility() == View.INVISIBLE) {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
