package com.app.social;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * What the host gives the app in runs and tests: the stand-in server, named by the endpoint
 * properties before any connection is made, and a main looper that runs until a condition holds.
 */
public final class Host {

    private static StubServer server;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("social.firebase.endpoint", server.url());
            System.setProperty("social.vk.endpoint", server.url() + "/method");
        }
        return server;
    }

    /**
     * Runs the main looper (background requests post their results to it) until done answers true.
     */
    public static void runUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates, starts and resumes the activity as Android does; close() ends it again.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        server();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Ends what the test started, so no screen stays on the event bus for the next test.
     */
    public static void close() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
    }

    /**
     * The feed list of a screen once it shows rows, else null.
     */
    public static RecyclerView feed(Activity activity) {
        RecyclerView feed = activity.findViewById(R.id.recyclerview);
        return feed != null && feed.getChildCount() > 0 ? feed : null;
    }

    /**
     * The analytics events sent so far.
     */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        return events;
    }
}
