/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived logs every
 * data entry and passes the "json" entry to show, which parses it into a GCMMessage, drops pushes
 * for another group and picks the screen to open; showNotification wraps that intent in a pending
 * intent and posts it. The notification manager and the notification counter are static, so they
 * are shared by all messages for the life of the process.
 */
package com.app.social.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.app.social.BuildConfig;
import com.app.social.R;
import com.app.social.activitys.NewAppActivity;
import com.app.social.activitys.StartActivity;
import com.app.social.utils.IntentUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import timber.log.Timber;

public class MyGcmListenerService extends FirebaseMessagingService {

    /**
     * Incremented after each notification, so a new push does not replace an earlier one. It is
     * also the pending intent's request code, so FLAG_CANCEL_CURRENT leaves the earlier
     * notification's intent working. The count restarts with the process.
     */
    private static int NOTIFICATION_ID = 13932;

    /**
     * Looked up on the first message in show and cached; showNotification relies on show having
     * set it.
     */
    private static NotificationManager notificationManager;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        for (String key : remoteMessage.getData().keySet()) {
            Timber.d(String.format("%s: %s;",key, remoteMessage.getData().get(key).toString()));
        }
        // Only the "json" entry drives the notification; other keys are just logged.
        String json = remoteMessage.getData().get("json");
        Timber.v("json: " + json);
        show(getApplicationContext(), json);
    }

    private void show(Context context, String json) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Type type = new com.google.gson.reflect.TypeToken<GCMMessage>(){}.getType();
        GCMMessage message = new Gson().fromJson(json, type);
        // A push without a "json" entry, or with an empty one, carries nothing to show.
        if (message == null) {
            return;
        }
        Intent intent;
        // Ignore pushes addressed to another group
        if (!TextUtils.isEmpty(message.getGroupId()) && !TextUtils.equals(message.getGroupId(), BuildConfig.GROUP_ID)) {
            // A message with no group id counts as addressed to every group; only a non-empty id
            // that differs from BuildConfig.GROUP_ID ends here, and no notification is posted.
            Timber.v("This push not for this group. " + message.getGroupId() + " != " + BuildConfig.GROUP_ID);
        } else {
            // A message naming a new app opens NewAppActivity with it as the "new_app" extra;
            // otherwise the tap opens StartActivity.
            if (message.getNewApp() != null) {
                intent = new Intent(context.getApplicationContext(), NewAppActivity.class);
                intent.putExtra("new_app", message.getNewApp());
            } else {
                intent = new Intent(context.getApplicationContext(), StartActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // If the package lookup throws, versionCode stays 0, so any positive advertised
            // version counts as newer.
            int versionCode = 0;
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An update push notifies only when the installed version is older: installed 12 and
            // message 13 posts a notification, while message 12 or lower posts nothing.
            if (message.isNewVersion()) {
                if (versionCode < message.getVersionCode()) {
                    String appPackageName = getPackageName();
                    // Tries the store app's market link first, then the web page, and falls back
                    // to StartActivity when neither resolves; the intent chosen above is discarded
                    // in this branch.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    if (!IntentUtils.isIntentAvailable(context, intent)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    }
                    if (!IntentUtils.isIntentAvailable(context, intent)) {
                        intent = new Intent(context.getApplicationContext(), StartActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    showNotification(context, intent, message.getTitle(), message.getText());
                }
            } else {
                showNotification(context, intent, message.getTitle(), message.getText());
            }
        }
    }

    private void showNotification(Context context, Intent intent, String title, String text) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        Notification notification;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.getNotification();
        } else {
            notification = mBuilder.build();
        }
        // Both flags are OR-ed in, so the notification is removed when tapped and plays the
        // default sound while keeping any other flags and defaults already set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notificationManager.notify(NOTIFICATION_ID, notification);
        NOTIFICATION_ID++;
    }
}
