package com.mm.android.easy4ip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.mm.android.easy4ip.receiver.event.NetworkChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by the application for Wi-Fi and connectivity changes. Each change is posted on the
 * EventBus as a NetworkChangedEvent whose bundle holds "isConnected".
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isConnected", info != null && info.isConnected());
        EventBus.getDefault().post(new NetworkChangedEvent(bundle));
    }
}
