package com.mm.android.common.baseclass;

import android.os.Message;

/** Receives the messages a BaseHandler dispatches. */
public interface IMessageHandler {
    void onHandleMessage(Message msg);
}
