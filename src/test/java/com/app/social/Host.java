package com.app.social;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the host gives the app in runs and tests: the stand-in server, named by the endpoint
 * properties before any connection is made, and a main looper that runs until a condition holds.
 */
public final class Host {

    private static StubServer server;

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
}
