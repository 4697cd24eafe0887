/*
 * Handles taps in a channel list, and the type given at construction decides what a tap does. Type
 * 202 opens name editing for the tapped channel. Type 203 hands the channel's id and number to the
 * view and asks it to deliver the result. Other types do nothing. updateChannels must be called
 * before any tap, and setController before a type-203 tap.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.easy4ip.devices.setting.view.minterface.IChannelListView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Channel;

import java.util.ArrayList;

public class ChannelListController implements AdapterView.OnItemClickListener {

    /**
     * 上下文
     */
    private Activity mContext;

    private ArrayList<Channel> mChannels;

    /**
     * 类型
     */
    private int mType;

    private IChannelListView mIChannelListView;

    public ChannelListController(Activity context, int type) {
        mContext = context;
        mType = type;
    }

    public void setController(IChannelListView IView){
        mIChannelListView = IView;
    }

    public void updateChannels(ArrayList<Channel> channels){
        mChannels = channels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Channel channell ;
        // The tap position indexes straight into mChannels, so this list must be in the same order
        // as the rows the list shows.
        channell = mChannels.get(position);
        int ID;

        String SN;
        switch (mType) {
            case 202://更改通道名称
                SN = channell.getDeviceSN();
                String channelName = channell.getName();
                int num = channell.getNum();
                // The type value 202 is forwarded as the last argument of the helper call.
                CommonHelper.gotoModifyChannelName(mContext, SN, channelName, num, 202);
                break;

            // Reports the channel id and number back to the view.
            case 203:
                ID = channell.getId();
                mIChannelListView.setChannelID(ID);
                mIChannelListView.setChannelNum(channell.getNum());
                mIChannelListView.setChannelResult();
                break;

            default:
                break;

        }

    }
}
