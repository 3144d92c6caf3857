/*
 * Answers whether a network is connected, both on demand and on each connectivity broadcast, which
 * it turns into an OnConnectionChangedEvent on the Bus.
 */
package com.app.social.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.social.event.OnConnectionChangedEvent;

/**
 * Registered in the manifest for connectivity changes; tells the Bus whether a network is up.
 */
public class NetworkWatcher extends BroadcastReceiver {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service means the answer is "offline".
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all.
        return info != null && info.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Posts the current state, not what the broadcast intent says, so subscribers see the same
        // answer isNetworkAvailable gives.
        Bus.event(new OnConnectionChangedEvent(isNetworkAvailable(context)));
    }
}
