/*
 * Loads every device from MyDevicesController into the main list and starts the search list empty.
 * For each hub it shows a progress dialog and asks the controller for the devices paired to it.
 * The answers come to refreshDeviceList, which keeps the hub map for later searches and refreshes
 * the main list. Non-blank search text shows the search list with the direct matches plus the hubs
 * found through the map, while blank text returns to the main list. Clicks in either list are
 * turned back into a device by position in the list that view shows.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.adapter.MyDevicesSearchAdapter;
import com.mm.android.easy4ip.me.settings.adapter.MyDevicesShowAdapter;
import com.mm.android.easy4ip.me.settings.controller.MyDevicesController;
import com.mm.android.easy4ip.me.settings.minterface.IMyDevicesView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The account's devices, each hub with the devices paired to it; a search by serial number that
 * also finds a hub through its children. A device opens its settings.
 */
public class MyDevicesActivity extends BaseActivity implements IMyDevicesView {
    @InjectView(R.id.me_my_devices_title)
    private CommonTitle mTitle;
    @InjectView(R.id.me_my_devices_search)
    private EditText mSearch;
    @InjectView(R.id.me_my_devices_search_cancel)
    private TextView mSearchCancel;
    @InjectView(R.id.me_my_devices_list)
    private ExpandableListView mListView;
    @InjectView(R.id.me_my_devices_search_list)
    private ExpandableListView mSearchListView;

    private MyDevicesController mController;
    private MyDevicesShowAdapter mShowAdapter;
    private MyDevicesSearchAdapter mSearchAdapter;
    private List<Device> mDevices;
    /**
     * Replaced whole by refreshDeviceList; a search made before any answer arrives sees this empty
     * map.
     */
    private HashMap<String, List<String>> mHubInfos = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_mydevices);
        super.onCreate(savedInstanceState);
        mController = new MyDevicesController(this, this);
        mTitle.setTitleText(R.string.me_my_devices);
        mTitle.setLeftListener(mController);
        mSearchCancel.setOnClickListener(mController);
        mSearch.addTextChangedListener(mController);
        mListView.setOnGroupClickListener(mController);
        mListView.setOnChildClickListener(mController);
        mSearchListView.setOnGroupClickListener(mController);
        mSearchListView.setOnChildClickListener(mController);

        mDevices = mController.getAllDevices();
        mShowAdapter = new MyDevicesShowAdapter(mDevices, this, mListView);
        mListView.setAdapter(mShowAdapter);
        // Starts with an empty list; onTextChanged fills it.
        mSearchAdapter = new MyDevicesSearchAdapter(new ArrayList<Device>(), this, mSearchListView);
        mSearchListView.setAdapter(mSearchAdapter);

        for (Device device : mDevices) {
            if (CommonHelper.isHUBtype(device)) {
                // Called once per hub; a list without hubs never shows the dialog.
                showProgressDialog("", true);
                mController.getAccessDevices(device.getSN());
            }
        }
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void onCancelSearchMode() {
        // Emptying the text calls onTextChanged, which comes back here with the text already empty.
        if (mSearch.length() > 0) mSearch.setText("");
        mSearchListView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mSearchCancel.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(int position, int listId) {
        // The position indexes the list behind the view that was tapped, so it relies on the
        // adapters keeping groups in the same order as those lists.
        openDevice(listId == R.id.me_my_devices_search_list
                ? mSearchAdapter.getSearchDeviceList().get(position) : mDevices.get(position));
    }

    @Override
    public void onGroupClick(int groupPosition, int listId) {
        // Tapping a group row opens that device, the same as selecting it.
        onItemSelected(groupPosition, listId);
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition, int listId) {
        Device hub = listId == R.id.me_my_devices_search_list
                ? mSearchAdapter.getSearchDeviceList().get(groupPosition) : mDevices.get(groupPosition);
        // A child opens the settings for that child, found by the hub's serial number and the
        // child's position.
        CommonHelper.gotoHubDeviceSettings(this, hub.getSN(), childPosition);
    }

    private void openDevice(Device device) {
        // Hubs open their detail page, and any other device opens its settings.
        if (CommonHelper.isHUBtype(device)) {
            CommonHelper.gotoHubDetailPage(this, device, false);
        } else {
            CommonHelper.gotoDeviceSettings(this, device.getSN());
        }
    }

    @Override
    public void onTextChanged(Editable editable) {
        // Trimmed first, so "  " counts as empty and " ab " searches for "ab".
        String text = editable.toString().trim();
        if (text.length() == 0) {
            onCancelSearchMode();
            return;
        }
        List<Device> found = mController.getDevicesByStr(text);
        // Given the direct matches and the current hub map before the result goes to the adapter.
        mController.searchInHubs(text, found, mHubInfos);
        mSearchAdapter.onRefreshList(found, mHubInfos);
        mSearchAdapter.notifyDataSetChanged();
        mSearchCancel.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshDeviceList(HashMap<String, List<String>> hubInfos) {
        // Only the main list is refreshed; an open search list shows the new map on the next text
        // change.
        mHubInfos = hubInfos;
        mShowAdapter.onRefreshList(hubInfos);
    }
}
