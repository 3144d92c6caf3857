/*
 * Robolectric tests of the rating prompt shown by EstimateView in feed rows. feedAfterStarts()
 * starts StartActivity, stores an app start count in StateHolder and puts a new
 * PostWithAdMobExpressRecyclerAdapter with 60 copies of one post into the recyclerview; shownAt()
 * returns a row's estimate view only while it is visible. StateHolder values written by earlier
 * answers, such as app_reviewed and the No count, carry over to later feedAfterStarts calls in the
 * same test, and the tests check their effect.
 */
package com.app.social.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.social.Host;
import com.app.social.R;
import com.app.social.activitys.StartActivity;
import com.app.social.admob.express.PostWithAdMobExpressRecyclerAdapter;
import com.app.social.models.Item;
import com.app.social.utils.StateHolder;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EstimateViewTest {

    private StartActivity activity;
    private PostWithAdMobExpressRecyclerAdapter adapter;

    @After
    public void close() {
        Host.close();
    }

    /**
     * A feed of 60 posts after the given number of app starts.
     */
    private void feedAfterStarts(int starts) throws Exception {
        activity = Host.start(StartActivity.class, null);
        Host.runUntil(() -> Host.feed(activity) != null);
        // Saved before the adapter is built; with 1 start the prompt stays hidden at row 40, with
        // 2 it shows.
        StateHolder.get(activity).saveInt("app_first_start", starts);
        adapter = new PostWithAdMobExpressRecyclerAdapter(activity, activity.getSupportFragmentManager());
        // Sixty rows reach past row 40, where the prompt first appears.
        adapter.setBlogPosts(Collections.nCopies(60, Item.getItem(39)));
        ((RecyclerView) activity.findViewById(R.id.recyclerview)).setAdapter(adapter);
    }

    /**
     * The estimate view of the feed row at this position, when it shows.
     */
    private EstimateView shownAt(int position) throws Exception {
        EstimateView view = Host.row(activity, position).findViewById(R.id.estimate_view);
        // A hidden view gives null, which the tests assert with assertEquals(null, ...).
        return view.getVisibility() == View.VISIBLE ? view : null;
    }

    @Test
    public void ratingPromptShowsOnceFromRow40AndYesThenYesOpensTheStore() throws Exception {
        feedAfterStarts(2);
        assertEquals(null, shownAt(39));
        assertTrue(shownAt(40) != null);
        // Checked at rows 39, 40 and 46: shown only at 40.
        assertEquals(null, shownAt(46));
        feedAfterStarts(2);
        EstimateView prompt = shownAt(40);
        prompt.findViewById(R.id.btn_positive).performClick();
        Host.runUntil(() -> true);
        // The first positive tap is followed by a Host pass; the second starts the store intent
        // and sets app_reviewed.
        prompt.findViewById(R.id.btn_positive).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString().endsWith("details?id=com.tekokota.chef"));
        assertTrue(StateHolder.get(activity).getBoolean("app_reviewed", false));
        feedAfterStarts(2);
        // Once app_reviewed is set, a new feed no longer shows the prompt.
        assertEquals(null, shownAt(40));
    }

    @Test
    public void noIsCountedAndHidesTheButtonsAndThePromptWaitsForTheSecondStartAndStopsAfterThreeNos() throws Exception {
        feedAfterStarts(1);
        assertEquals(null, shownAt(40));
        feedAfterStarts(2);
        // Starting from 2 Nos, one more makes 3, after which a new feed hides the prompt.
        StateHolder.get(activity).saveInt("app_estimate_answer_no_count", 2);
        EstimateView prompt = shownAt(40);
        prompt.findViewById(R.id.btn_negative).performClick();
        assertEquals(3, StateHolder.get(activity).getInt("app_estimate_answer_no_count", 0));
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_positive).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_negative).getVisibility());
        feedAfterStarts(2);
        assertEquals(null, shownAt(40));
    }
}
