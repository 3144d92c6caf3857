package com.app.social.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.app.social.Host;
import com.app.social.R;
import com.app.social.fragments.ItemsFeedFragment;
import com.app.social.utils.FH;
import com.app.social.utils.StateHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void close() {
        Host.close();
    }

    @Test
    public void startShowsTheNewsFeedOfTheGroupsWall() throws Exception {
        StartActivity activity = Host.start(StartActivity.class, null);
        Host.runUntil(() -> Host.feed(activity) != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ItemsFeedFragment);
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(0).isChecked());
        assertEquals(1, StateHolder.get(activity).getInt("app_first_start", 0));
        // The pinned post 40 is filtered out, so the first row is post 39.
        TextView text = Host.feed(activity).getChildAt(0).findViewById(R.id.tv_text);
        assertEquals(Host.server().wall.get(1).get("text").getAsString(), text.getText().toString());
        assertTrue(Host.events().contains(FH.EVENT_HAVE_NOT_GOOGLE_PLAY_SERVICES));
    }
}
