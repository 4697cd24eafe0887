/*
 * Labels rows of one device's alarms, after the base adapter has set the thumbnail and time. The
 * device and its channels are looked up once in the constructor for the given serial, so every row
 * takes its channel name from that snapshot.
 */
package com.mm.android.easy4ip.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.adapter.ViewHolder;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.helper.MessageHelper;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.utility.StringUtility;

import java.util.List;

public class RangeAlarmListAdapter extends BaseAlarmListAdapter{

    private List<Channel> mChannels;
    private Device mDevice;

    public RangeAlarmListAdapter(List<Message> dataList, Context mContext, ListView listView,boolean isLoadThumb,String deviceSN) {
        super(dataList, mContext, listView,isLoadThumb,deviceSN);
        this.mChannels= ChannelManager.instance().getChannelsByDSN(deviceSN);
        this.mDevice=DeviceManager.instance().getDeviceBySN(deviceSN);
    }

    @Override
    public void onBindView(final ViewHolder holder, final Message data, final int position, final ViewGroup parent) {

        ImageView isRead = (ImageView) holder.findViewById(R.id.message_list_item_read_tag);
        final TextView mMessageType = (TextView) holder.findViewById(R.id.message_list_item_type);
        final TextView mDeviceName = (TextView) holder.findViewById(R.id.message_list_item_device);
        //是否已经被阅读了
        isRead.setVisibility(data.getChecked()==0?View.VISIBLE:View.GONE);

        // The device name field carries the main label here: a local alarm shows its type joined
        // with the channel number plus one and hides the type field; a multi-channel device with a
        // found channel shows the type above the channel name; otherwise only the type shows, in
        // the name field.
        if(MessageHelper.isAlarmLocal(data)){//本地告警
            mMessageType.setVisibility(View.GONE);
            mDeviceName.setText(StringUtility.appendStr(data.getAlarmType(),String.valueOf(data.getChannelNum()+1)));
        }else {
            Channel channel=CommonHelper.getChannelByID(mChannels,data.getChannelNum());
            if (mDevice != null&&mDevice.getChannelCount() > 1 && channel != null) {
                mMessageType.setVisibility(View.VISIBLE);
                mMessageType.setText(data.getAlarmType() );
                mDeviceName.setText(channel.getName());
            } else {
                mMessageType.setVisibility(View.GONE);
                mDeviceName.setText(data.getAlarmType());
            }
        }
    }
}
