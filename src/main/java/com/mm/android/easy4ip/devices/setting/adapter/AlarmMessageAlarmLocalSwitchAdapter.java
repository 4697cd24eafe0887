package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.common.adapter.CommonAdapter;
import com.mm.android.common.adapter.ViewHolder;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The local alarm inputs of a device, each with its push switch. A click posts an "alarmLocal"
 * SettingsEvent with the input ("channelNum") and whether its push is to be cancelled
 * ("isCancelPush", true while the switch is on); the screen changes the switch once the push
 * answers.
 */
public class AlarmMessageAlarmLocalSwitchAdapter extends CommonAdapter<Integer> {
    private final SparseBooleanArray mSelected = new SparseBooleanArray();

    public AlarmMessageAlarmLocalSwitchAdapter(Context context, List<Integer> inputs) {
        super(R.layout.settings_alarm_local_item, inputs, context);
    }

    public void onSetSelected(int index, boolean selected) {
        mSelected.put(index, selected);
    }

    public void updateList(List<Integer> inputs) {
        // The screen may hand back the very list that the adapter holds.
        if (inputs != mDatas) {
            mDatas.clear();
            mDatas.addAll(inputs);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder viewHolder, final Integer item, int position, ViewGroup parent) {
        ((TextView) viewHolder.findViewById(R.id.alarm_local_item_name))
                .setText(mContext.getString(R.string.alarm_message_alarm_local) + (item + 1));
        final ImageView switchView = (ImageView) viewHolder.findViewById(R.id.alarm_local_item_switch);
        switchView.setSelected(mSelected.get(item, false));
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("channelNum", item);
                bundle.putBoolean("isCancelPush", switchView.isSelected());
                SettingsEvent event = new SettingsEvent(bundle);
                event.setmMessage("alarmLocal");
                EventBus.getDefault().post(event);
            }
        });
    }
}
