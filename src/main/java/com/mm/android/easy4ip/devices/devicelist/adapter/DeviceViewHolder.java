/*
 * Holds the views of one device-list row, found once in the constructor so that binding code
 * reuses them. These are the name and share-state labels, the cloud, Wi-Fi and electricity status
 * icons, the left and right cover buttons and the cover ViewPager. The fields are package-private
 * so the adapter in the same package reads them directly.
 */
package com.mm.android.easy4ip.devices.devicelist.adapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;

public class DeviceViewHolder extends RecyclerView.ViewHolder {
    TextView mDeviceName;
    TextView mDevShareState;
    ImageView mCloudImg;
    ImageView mWifiImg;
    ImageView mElectricityImg;
    ImageButton mCoverLeft;
    ImageButton mCoverRight;
    ViewPager mPager;

    public DeviceViewHolder(View itemView) {
        super(itemView);
        mPager = (ViewPager) itemView.findViewById(R.id.cover_pager);
        mDeviceName = (TextView) itemView.findViewById(R.id.device_name);
        mDevShareState = (TextView) itemView.findViewById(R.id.device_share_state);
        mCloudImg = (ImageView) itemView.findViewById(R.id.cloud_img);
        mWifiImg = (ImageView) itemView.findViewById(R.id.wifi_img);
        mElectricityImg = (ImageView) itemView.findViewById(R.id.electricity_img);
        mCoverLeft = (ImageButton) itemView.findViewById(R.id.cover_left_btn);
        mCoverRight = (ImageButton) itemView.findViewById(R.id.cover_right_btn);
    }
}
