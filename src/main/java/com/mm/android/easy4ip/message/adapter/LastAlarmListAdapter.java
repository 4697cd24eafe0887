/*
 * Labels rows of the latest alarms across devices, after the base adapter has set the thumbnail
 * and time. It always loads thumbnails and passes an empty serial, so thumbnail options are built
 * per message from each message's own device serial. Device and channel records are looked up on
 * every bind because each row may belong to a different device.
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
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.android.logic.utility.StringUtility;

import java.util.List;

public class LastAlarmListAdapter extends BaseAlarmListAdapter{

    public LastAlarmListAdapter(List<Message> dataList, Context mContext, ListView listView) {
        super(dataList, mContext,listView,true,"");
    }

    @Override
    public void onBindView(ViewHolder holder, Message data, int position, ViewGroup parent) {

        ImageView isRead = (ImageView) holder.findViewById(R.id.message_list_item_read_tag);
        TextView mMessageType = (TextView) holder.findViewById(R.id.message_list_item_type);
        TextView mDeviceName = (TextView) holder.findViewById(R.id.message_list_item_device);

        // 未读标记，可通过共享中保存的设备id集合判断是否存在
        isRead.setVisibility((SharedPreferAccountUtility.isNewDevAlarm(data.getDeviceSN())) ? View.VISIBLE : View.GONE);
        // 消息类型的文本TextView出现
        mMessageType.setVisibility(View.VISIBLE);
        // Local alarms show the type joined by appendStr with the channel number plus one, so
        // channel 0 reads as 1. Other alarms get the channel name and an underscore in front, e.g.
        // "A_T" for channel "A" and type "T", only when the device is known, has more than one
        // channel and the channel is found; otherwise the bare type shows.
        if(MessageHelper.isAlarmLocal(data)){
            mMessageType.setText(StringUtility.appendStr(data.getAlarmType(),String.valueOf(data.getChannelNum()+1)));
        }else{
            List<Channel> channels=ChannelManager.instance().getChannelsByDSN(data.getDeviceSN());
            Device device=DeviceManager.instance().getDeviceBySN(data.getDeviceSN());
            Channel channel=CommonHelper.getChannelByID(channels,data.getChannelNum());
            if (device != null&&device.getChannelCount()>1&&channel!=null){
                mMessageType.setText(channel.getName() + "_" + data.getAlarmType() );
            }else {
                mMessageType.setText(data.getAlarmType());
            }
        }

        // 设备名称显示
        mDeviceName.setText(data.getDeviceName());
    }
}
