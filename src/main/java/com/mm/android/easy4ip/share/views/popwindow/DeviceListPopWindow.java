/*
 * On each drawContent, builds one flat list of all channels of every device from DeviceManager, in
 * device order and then channel order. It keeps the Channel objects and their names in two
 * parallel lists. A tap reports the window index set earlier and the tapped Channel to the
 * listener, if one is set, and then closes. getDeviceCount reflects only the last draw.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every channel of the account's devices for a play window; picking one hands the window
 * index and the channel to the listener and closes the list.
 */
public class DeviceListPopWindow extends BasePopWindow {

    public interface DeviceItemSelectedListener {
        void onDeviceItemSelected(int winIndex, Channel channel);
    }

    /**
     * Parallel to the adapter's names: entry i is the channel shown in row i, which is why
     * onItemClick can index it by position.
     */
    private final List<Channel> mChannels = new ArrayList<Channel>();
    private DeviceItemSelectedListener mListener;
    private int mWinIndex;

    DeviceListPopWindow(View view, int width, int height) {
        super(view, width, height);
    }

    public void setWinIndex(int winIndex) {
        mWinIndex = winIndex;
    }

    public void setListener(DeviceItemSelectedListener listener) {
        mListener = listener;
    }

    /** How many channels the list offers. */
    public int getDeviceCount() {
        return mChannels.size();
    }

    @Override
    public void drawContent(Activity activity) {
        // Cleared first, so a second draw does not append duplicates and positions keep matching
        // the new adapter.
        mChannels.clear();
        List<String> names = new ArrayList<String>();
        for (Device device : DeviceManager.instance().getAllDevice()) {
            List<Channel> channels = ChannelManager.instance().getChannelsByDSN(device.getSN());
            // A device with no channel list is skipped and adds no row.
            if (channels == null) {
                continue;
            }
            for (Channel channel : channels) {
                mChannels.add(channel);
                names.add(channel.getName());
            }
        }
        ListView list = (ListView) getContentView().findViewById(R.id.pop_devicelist);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onDeviceItemSelected(mWinIndex, mChannels.get(position));
                }
                dismiss();
            }
        });
    }

    @Override
    public void updateContent(Activity activity, boolean isPort) {
    }
}
