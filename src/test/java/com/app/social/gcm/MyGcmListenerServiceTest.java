/*
 * Robolectric tests that hand MyGcmListenerService a RemoteMessage whose "json" data entry holds
 * the push payload, then read back what the shadow NotificationManager recorded and check which
 * activity or URI each notification's content intent opens. Notifications pile up in the
 * application's NotificationManager for the length of a test, so later pushes in one test are
 * found by their position in the growing list. The last test follows the new-app notification's
 * intent into NewAppActivity through Host.start and checks the screen, the events Host collects
 * and where closing leads.
 */
package com.app.social.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.app.social.Host;
import com.app.social.R;
import com.app.social.activitys.NewAppActivity;
import com.app.social.activitys.StartActivity;
import com.app.social.utils.FH;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {

    /**
     * Promo object sent under the "new_app" key; its name is the text the new-app screen must
     * show.
     */
    private static final String NEW_APP = "{\"name\": \"Bakery\", \"description\": \"Cakes\", \"icon\": \"\", \"package\": \"com.tekokota.bakery\"}";

    @After
    public void close() {
        Host.close();
    }

    /**
     * Hands the push to the service as the host does, and gives back all notifications shown.
     */
    private static List<Notification> push(String json) {
        // A fresh service is set up on each call, but the returned list holds every notification
        // posted so far in the test, not just this push's.
        Robolectric.setupService(MyGcmListenerService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("json", json)));
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        // The saved intent is the one the PendingIntent wraps, so its target and data can be
        // checked without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushForThisGroupShowsANotificationThatOpensTheApp() {
        List<Notification> shown = push("{\"group_id\": \"48618580\", \"title\": \"Title\", \"text\": \"Text\"}");
        assertEquals(1, shown.size());
        assertEquals("Title", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(StartActivity.class.getName(), opens(shown.get(0)).getComponent().getClassName());
    }

    @Test
    public void otherGroupsOldUpdatesAreDroppedAndNewAppsAndUpdatesGetTheirOwnNotifications() {
        assertEquals(0, push("{\"group_id\": \"1\", \"title\": \"Title\"}").size());
        assertEquals(0, push("").size());
        // An update push with version_code 49 is dropped, while the same push with 50 further down
        // does notify.
        assertEquals(0, push("{\"new_version\": true, \"version_code\": 49, \"title\": \"Title\"}").size());
        // The three pushes above showed nothing, so the new-app notification is the first one,
        // index 0.
        List<Notification> shown = push("{\"title\": \"New\", \"new_app\": " + NEW_APP + "}");
        assertEquals(NewAppActivity.class.getName(), opens(shown.get(0)).getComponent().getClassName());

        assertEquals(StartActivity.class.getName(),
                opens(push("{\"new_version\": true, \"version_code\": 50}").get(1)).getComponent().getClassName());
        // Registers an activity for ACTION_VIEW on market: URIs; after that the same update push,
        // now the third notification, opens the store listing instead.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, market);
        assertEquals("market://details?id=com.tekokota.chef",
                opens(push("{\"new_version\": true, \"version_code\": 50}").get(2)).getDataString());
    }

    @Test
    public void newAppScreenShowsThePromoFromThePushAndClosesToTheApp() throws Exception {
        Intent intent = opens(push("{\"title\": \"New\", \"new_app\": " + NEW_APP + "}").get(0));
        NewAppActivity screen = Host.start(NewAppActivity.class, intent);
        assertEquals("Bakery", ((TextView) screen.findViewById(R.id.tv_new_app_name)).getText().toString());
        assertTrue(Host.events().contains(FH.EVENT_NEW_APP_AD_SHOW_FROM_PUSH));
        screen.findViewById(R.id.btn_new_app_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A null intent carries no promo: the screen records the "no new app" event, and back
        // leads to StartActivity just as the close button does.
        NewAppActivity empty = Host.start(NewAppActivity.class, null);
        assertTrue(Host.events().contains(FH.EVENT_HAVE_NOT_NEW_APP_AD_FROM_PUSH));
        empty.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }
}
