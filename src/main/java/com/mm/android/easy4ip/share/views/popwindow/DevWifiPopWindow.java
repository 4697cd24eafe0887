/*
 * Reads one channel by device serial and channel number each time it is drawn and shows its Wi-Fi
 * SSID and intensity. A close button dismisses the window.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;

/** Shows the Wi-Fi network and signal strength of one channel of a hub. */
public class DevWifiPopWindow extends BasePopWindow {
    private final String mDeviceSN;
    private final int mChannelNum;

    DevWifiPopWindow(View view, int width, int height, String deviceSN, int channelNum) {
        super(view, width, height);
        mDeviceSN = deviceSN;
        mChannelNum = channelNum;
    }

    @Override
    public void drawContent(Activity activity) {
        View view = getContentView();
        TextView ssid = (TextView) view.findViewById(R.id.device_wifi_ssid);
        TextView intensity = (TextView) view.findViewById(R.id.device_wifi_intensity);
        Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(mDeviceSN, mChannelNum);
        // Values are shown only when the channel exists and its Wi-Fi link flag is non-zero.
        // Otherwise the SSID field shows the common unknown string and the intensity is blanked,
        // so no value from an earlier draw remains.
        if (channel != null && channel.getWifiLinkEnable() != 0) {
            ssid.setText(channel.getWifiSSID());
            // The intensity is shown as the bare number, so 70 becomes "70", with no unit.
            intensity.setText(String.valueOf(channel.getWifiIntensity()));
        } else {
            ssid.setText(R.string.common_unknown);
            intensity.setText("");
        }
        view.findViewById(R.id.device_wifi_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void updateContent(Activity activity, boolean isPort) {
    }
}
