// Stand-in for Google Play services' Task: work run on a background thread, completion delivered on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private volatile boolean successful;

    /** Starts the work at once on its own thread; the task succeeds when it returns without throwing. */
    public Task(Callable<T> work) {
        Thread thread = new Thread(() -> {
            boolean ok;
            try {
                work.call();
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            List<Runnable> deliveries;
            synchronized (pending) {
                successful = ok;
                complete = true;
                deliveries = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable delivery : deliveries) {
                mainHandler.post(delivery);
            }
        }, "Task");
        thread.setDaemon(true);
        thread.start();
    }

    /** Calls the listener on the main thread once the task has ended (at once if it has); skipped if the activity is destroyed by then. */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        Runnable delivery = () -> {
            if (!activity.isDestroyed()) {
                listener.onComplete(this);
            }
        };
        synchronized (pending) {
            if (!complete) {
                pending.add(delivery);
                return this;
            }
        }
        mainHandler.post(delivery);
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
