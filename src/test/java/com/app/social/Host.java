package com.app.social;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.social.admob.express.PostWithAdMobExpressRecyclerAdapter;
import com.app.social.models.Item;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
    private static List<JsonObject> wall;
    private static Map<String, String> db;

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
            wall = new ArrayList<>(server.wall);
            db = new HashMap<>(server.db);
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
     * Recreates the activity as a rotation does and gives back the new one.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                return (T) controller.recreate().get();
            }
        }
        throw new IllegalArgumentException("not started");
    }

    /**
     * Ends what the test started, so no screen stays on the event bus for the next test, and
     * gives the server its data back.
     */
    public static void close() {
        // Runs what is left, such as ButterKnife's posted re-enabling of clicks.
        shadowOf(Looper.getMainLooper()).idle();
        server().wall.clear();
        server.wall.addAll(wall);
        server.db.putAll(db);
        server.failing.clear();
        server.requests.clear();
        server.down = false;
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
    }

    /**
     * Creates Dexter's own activity, which the app started, as the host does, with the storage
     * permission granted or denied.
     */
    public static void answerPermission(Activity from, boolean grant) throws Exception {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        }
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        started.add(dexter);
        if (!grant) {
            // The host's permission screen, answered with a no.
            shadowOf(dexter.get()).getNextStartedActivity();
            dexter.get().onRequestPermissionsResult(42, new String[] {permission},
                    new int[] {PackageManager.PERMISSION_DENIED});
        }
        runUntil(() -> true);
    }

    /**
     * The feed list of a screen once it shows rows, else null.
     */
    public static RecyclerView feed(Activity activity) {
        RecyclerView feed = activity.findViewById(R.id.recyclerview);
        return feed != null && feed.getChildCount() > 0 ? feed : null;
    }

    /**
     * The feed row at this adapter position, scrolled into view.
     */
    public static View row(Activity activity, int position) throws Exception {
        RecyclerView feed = activity.findViewById(R.id.recyclerview);
        feed.scrollToPosition(position);
        runUntil(() -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The ids of the posts in a screen's feed, in their order.
     */
    public static List<Long> shown(Activity activity) {
        PostWithAdMobExpressRecyclerAdapter adapter = (PostWithAdMobExpressRecyclerAdapter)
                ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof Item) {
                ids.add(((Item) adapter.getItem(i)).getItemId());
            }
        }
        return ids;
    }

    /**
     * Puts a new plain post with this id on top of the server's wall.
     */
    public static void newPost(long id) {
        JsonObject post = new JsonParser().parse(wall.get(2).toString()).getAsJsonObject();
        post.addProperty("id", id);
        post.addProperty("date", server.wall.get(0).get("date").getAsLong() + 60);
        server.wall.add(0, post);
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
