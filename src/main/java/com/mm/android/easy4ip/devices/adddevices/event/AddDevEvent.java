/*
 * Event sent over EventBus to drive the add-device screens; its Bundle carries an event type code
 * under "addDevEventType", plus any extra values.
 */
package com.mm.android.easy4ip.devices.adddevices.event;

import android.os.Bundle;

import com.mm.android.common.baseclass.MessageEvent;

public class AddDevEvent extends MessageEvent {

    //更新标题
    public final static int UPDATE_TITLE = 1;
    //退出流程
    public final static int CLOSE_FLOW = 2;
    //退出对话框
    public final static int CLOSE_DIALOG = 3;

    public AddDevEvent(Bundle mBundle) {
        super(mBundle);
    }
}
