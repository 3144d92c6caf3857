package com.app.social;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.app.social.activitys.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, outside the test run: mvn -B test -Dtest=Launcher. Starts the app on the stand-in
 * server as Android does and prints the first screen: the toolbar title and each shown post.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Host.server();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Host.runUntil(() -> {
            RecyclerView feed = activity.findViewById(R.id.recyclerview);
            return feed != null && feed.getChildCount() > 0;
        });
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("== " + toolbar.getTitle() + " ==");
        RecyclerView feed = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView text = feed.getChildAt(i).findViewById(R.id.tv_text);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                System.out.println("-- " + text.getText());
            }
        }
    }
}
