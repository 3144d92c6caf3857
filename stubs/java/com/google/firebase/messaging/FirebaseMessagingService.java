// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the host calls onMessageReceived with a push.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("FirebaseMessaging", "message " + remoteMessage.getData());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
