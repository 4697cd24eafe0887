package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.common.adapter.CommonAdapter;
import com.mm.android.common.adapter.ViewHolder;
import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.WlanInfo;

import java.util.List;

/**
 * The Wi-Fi networks a device sees: name and signal, with the same quality steps as the current
 * network on the Wi-Fi page (below 35 weak, below 75 fair).
 */
public class WifiListAdapter extends CommonAdapter<WlanInfo> {

    public WifiListAdapter(int layoutId, List<WlanInfo> datas, Context context) {
        super(layoutId, datas, context);
    }

    @Override
    public void convert(ViewHolder viewHolder, WlanInfo item, int position, ViewGroup parent) {
        ((TextView) viewHolder.findViewById(R.id.device_wifi_item_ssid)).setText(item.getWlanSSID());
        ImageView quality = (ImageView) viewHolder.findViewById(R.id.device_wifi_item_quality);
        if (item.getWlanQuality() < 35) {
            quality.setImageResource(R.drawable.device_body_wifi_list_wifi2_n);
        } else if (item.getWlanQuality() < 75) {
            quality.setImageResource(R.drawable.device_body_wifi_list_wifi1_n);
        } else {
            quality.setImageResource(R.drawable.device_body_wifi_list_wifi_n);
        }
    }
}
