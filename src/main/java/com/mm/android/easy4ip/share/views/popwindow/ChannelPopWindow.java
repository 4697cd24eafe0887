/*
 * Lists the channel names of the device given to setDevice in a plain text list, and closes on any
 * tap without passing the tapped row on. The names are read only when drawContent runs, so
 * setDevice must come first; with no device the list is empty.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;

import java.util.ArrayList;
import java.util.List;

/** Bottom sheet listing the channels of a device by name; picking one closes it. */
public class ChannelPopWindow extends BasePopWindow {
    private Device mDevice;

    ChannelPopWindow(View view, int width, int height) {
        super(view, width, height);
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    @Override
    public void drawContent(Activity activity) {
        ListView list = (ListView) getContentView().findViewById(R.id.preview_talk_channel_list);
        // A null device gives an empty list with no lookup, and the names are fetched again on
        // every drawContent call.
        List<String> names = mDevice == null ? new ArrayList<String>()
                : ChannelManager.instance().getAllChannelNamesByDid(mDevice.getSN());
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
            }
        });
    }

    @Override
    public void updateContent(Activity activity, boolean isPort) {
    }
}
