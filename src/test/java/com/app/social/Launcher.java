package com.app.social;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.app.social.activitys.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, outside the test run: mvn -B test -Dtest=Launcher. Starts the app on the stand-in
 * server as Android does and prints the first screen: the toolbar title and each shown post.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        StartActivity activity = Host.start(StartActivity.class, null);
        Host.runUntil(() -> Host.feed(activity) != null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("== " + toolbar.getTitle() + " ==");
        RecyclerView feed = Host.feed(activity);
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView text = feed.getChildAt(i).findViewById(R.id.tv_text);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                System.out.println("-- " + text.getText());
            }
        }
    }
}
