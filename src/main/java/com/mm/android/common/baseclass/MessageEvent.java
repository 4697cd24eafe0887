package com.mm.android.common.baseclass;

import android.os.Bundle;

/**
 * An EventBus message: a name, and for the events that carry data, a Bundle. Senders post
 * anonymous subclasses or the named event classes; the base screens receive them in
 * onMessageEvent.
 */
public abstract class MessageEvent {
    private String mMessage;
    private Bundle mBundle;

    public MessageEvent(String message) {
        mMessage = message;
    }

    /** A data event; its name is empty until set, so name checks by subscribers stay safe. */
    public MessageEvent(Bundle bundle) {
        mMessage = "";
        mBundle = bundle;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String message) {
        mMessage = message;
    }

    public Bundle getmBundle() {
        return mBundle;
    }
}
