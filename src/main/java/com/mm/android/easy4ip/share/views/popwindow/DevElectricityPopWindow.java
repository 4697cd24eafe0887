/*
 * Looks up one channel by device serial and channel number each time it is drawn and shows its
 * electric value with a percent sign. If no channel is found it shows the common unknown string. A
 * close button dismisses, and the value does not refresh while the window stays open.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;

/** Shows the battery level of one channel of a hub (a camera on batteries). */
public class DevElectricityPopWindow extends BasePopWindow {
    private final String mDeviceSN;
    private final int mChannelNum;

    DevElectricityPopWindow(View view, int width, int height, String deviceSN, int channelNum) {
        super(view, width, height);
        mDeviceSN = deviceSN;
        mChannelNum = channelNum;
    }

    @Override
    public void drawContent(Activity activity) {
        View view = getContentView();
        TextView level = (TextView) view.findViewById(R.id.device_electricity_value);
        Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(mDeviceSN, mChannelNum);
        if (channel != null) {
            // An electric value of 80 shows as "80%"; the number is shown as it comes, with no
            // range check.
            level.setText(channel.getElectric() + "%");
        } else {
            level.setText(R.string.common_unknown);
        }
        view.findViewById(R.id.device_electricity_close).setOnClickListener(new View.OnClickListener() {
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
