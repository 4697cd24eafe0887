package com.mm.android.common.baseclass;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that passes each message on to an IMessageHandler, held weakly so a
 * pending message does not keep a closed screen alive.
 */
public class BaseHandler extends Handler {
    private final WeakReference<IMessageHandler> mTarget;

    public BaseHandler(IMessageHandler target) {
        super(Looper.getMainLooper());
        mTarget = new WeakReference<IMessageHandler>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        IMessageHandler target = mTarget.get();
        if (target != null) {
            target.onHandleMessage(msg);
        }
    }
}
