/*
 * Tests the news feed fragment: which wall posts it filters out, where ads go, pull-to-refresh,
 * loading more by the raw wall offset, the empty and server-down states, search and the offline
 * feed built from stored posts. Gestures are sent as real touch events, so refresh and load-more
 * go through the list's own gesture handling. Server changes made after the feed has started, such
 * as Host.newPost, are seen only by the next request, which lets a test shift the wall between
 * pages or put a new post on top before a refresh.
 */
package com.app.social.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.social.Host;
import com.app.social.R;
import com.app.social.activitys.StartActivity;
import com.app.social.admob.express.PostWithAdMobExpressRecyclerAdapter;
import com.app.social.fragments.popups.SimplePopup;
import com.app.social.models.Item;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ItemsFeedFragmentTest {

    @After
    public void close() {
        Host.close();
    }

    private StartActivity startFeed() throws Exception {
        StartActivity activity = Host.start(StartActivity.class, null);
        Host.runUntil(() -> Host.feed(activity) != null);
        return activity;
    }

    /**
     * Sends a down, a move and an up at x 100, 100 ms and then 1 s apart. Dragging from y 10 to
     * 400 pulls the list down to refresh it, and dragging from 400 to 100 at the last row triggers
     * loading more.
     */
    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Scrolls to the last row, then swipes up there as a user does.
     */
    private static void scrollToEnd(StartActivity activity) throws Exception {
        RecyclerView feed = activity.findViewById(R.id.recyclerview);
        // Scrolls to the last adapter position, which may be an ad, then idles once so the rows
        // are laid out before the swipe.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        Host.runUntil(() -> true);
        drag(feed, 400, 100);
    }

    @Test
    public void newsFeedShowsFilteredPostsWithAdsStoresThemAndRefreshes() throws Exception {
        StartActivity activity = startFeed();
        // Of posts 40..26: pinned 40, repost 37, [club 34, video 31, audio 29 and link-only 28 go.
        assertEquals(asList(39L, 38L, 36L, 35L, 33L, 32L, 30L, 27L, 26L), Host.shown(activity));
        RecyclerView feed = Host.feed(activity);
        // Adapter position 5 follows the first five posts (39, 38, 36, 35 and 33) and holds an ad
        // view instead of a post.
        assertTrue(((PostWithAdMobExpressRecyclerAdapter) feed.getAdapter()).getItem(5) instanceof NativeExpressAdView);
        // Loaded posts are stored, so post 26 can be read back by id.
        assertNotNull(Item.getItem(26));

        Item stored = Item.getItem(39);
        stored.setFavorite(true);
        stored.save();
        Host.newPost(41);
        drag(feed, 10, 400);
        Host.runUntil(() -> Host.shown(activity).get(0) == 41L);
        // Refreshing must keep the stored favourite flag of post 39 rather than overwrite the post
        // with the server's copy.
        assertTrue(Item.getItem(39).isFavorite());
    }

    @Test
    public void loadMoreGoesOnByRawOffsetDropsShiftedPostsAndFilters() throws Exception {
        StartActivity activity = startFeed();
        // Adding post 41 after the first page shifts the wall by one, so the page at offset 15
        // starts with post 26 again.
        Host.newPost(41);
        scrollToEnd(activity);
        Host.runUntil(() -> Host.shown(activity).size() > 9);
        // The offset counts raw wall posts: the first page fetched 15 posts, 40 down to 26,
        // although only 9 of them are shown.
        assertTrue(Host.server().requests.toString().contains("offset=15"));
        // 26 shifted in again and goes; [public 25, empty 24, vk.com 22, vk.cc 19 and http: 16
        // go; 18 has no text but a photo and stays.
        assertEquals(asList(39L, 38L, 36L, 35L, 33L, 32L, 30L, 27L, 26L, 23L, 21L, 20L, 18L, 17L, 15L, 14L, 13L, 12L),
                Host.shown(activity));
        // Rows recycled between the three ads each hold just their own ad.
        PostWithAdMobExpressRecyclerAdapter adapter = (PostWithAdMobExpressRecyclerAdapter) Host.feed(activity).getAdapter();
        // The ads sit at positions 5, 11 and 17. Position 17 is visited both before and after the
        // rows for 5 and 11, so a recycled row must hold only its own ad, the very view the
        // adapter returns for that position.
        for (int position : new int[] {17, 5, 11, 17}) {
            ViewGroup ad = Host.row(activity, position).findViewById(R.id.ad_container);
            assertEquals(1, ad.getChildCount());
            assertSame(adapter.getItem(position), ad.getChildAt(0));
        }
    }

    @Test
    public void loadMoreAfterAFirstPageFilteredToNothingAsksForTheNextPage() throws Exception {
        // Only the pinned post 40, which the filters drop.
        Host.server().wall.subList(1, Host.server().wall.size()).clear();
        StartActivity activity = Host.start(StartActivity.class, null);
        // The feed has no rows here, so Host.feed cannot be used; the end of the progress
        // indicator marks the end of loading.
        Host.runUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        // A first page that is filtered down to nothing still shows the content view, not the
        // error view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_view).getVisibility());
        XRecyclerView feed = activity.findViewById(R.id.recyclerview);
        ((XRecyclerView.LoadingListener) ReflectionHelpers.getField(feed, "listener")).onLoadMore();
        // The offset is 1 because the one filtered post still counts. The ampersands on both sides
        // keep the match from also accepting offsets such as 15.
        Host.runUntil(() -> Host.server().requests.toString().contains("&offset=1&"));
    }

    @Test
    public void reloadShowsTheErrorViewForAnEmptyWallAndTheToastWhenTheServerIsDown() throws Exception {
        StartActivity activity = startFeed();
        // With the wall emptied, the reload returns no posts, which gives the error view in place
        // of the content.
        Host.server().wall.clear();
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        Host.runUntil(() -> activity.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.content_view).getVisibility());

        // With the server down, the reload shows the offline toast instead.
        Host.server().down = true;
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        Host.runUntil(() -> activity.getString(R.string.you_are_offline_try_again).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchShowsResultsGoesOnWithTheQueryAndCloses() throws Exception {
        StartActivity activity = startFeed();
        ItemsFeedFragment fragment = (ItemsFeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Setting the query without submitting it is enough to start the search; the results are
        // posts 39, 21 and 17.
        fragment.searchView.setQuery("суп", false);
        Host.runUntil(() -> Host.shown(activity).equals(asList(39L, 21L, 17L)));
        scrollToEnd(activity);
        // Loading more from the search results repeats the query, with the offset counting the 3
        // results already shown; since no more posts match, the list stays the same.
        Host.runUntil(() -> Host.server().requests.toString().contains("wall.search?filters=post&v=5.45&count=15&owner_id=-48618580&offset=3"));
        assertEquals(asList(39L, 21L, 17L), Host.shown(activity));

        fragment.searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        // Closing the search returns to the 9-post news feed.
        Host.runUntil(() -> Host.shown(activity).size() == 9);
    }

    @Test
    public void offlineFeedPagesStoredPostsByDateAndGoesOnlineWhenTheNetworkReturns() throws Exception {
        StartActivity online = startFeed();
        scrollToEnd(online);
        // Loads two pages online so that the offline start has stored posts to show.
        Host.runUntil(() -> Host.shown(online).size() > 9);
        Host.close();
        // The network info is kept so it can be restored once the offline part of the test is
        // done.
        ConnectivityManager connectivity = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        StartActivity offline = startFeed();
        // Starting with no active network shows the SimplePopup and builds the feed from stored
        // posts, newest first.
        assertNotNull(offline.getSupportFragmentManager().findFragmentByTag(SimplePopup.class.getName()));
        assertEquals(asList(39L, 38L, 36L, 35L, 33L, 32L, 30L, 27L, 26L, 23L, 21L, 20L, 18L, 17L, 15L),
                Host.shown(offline).subList(0, 15));
        scrollToEnd(offline);
        Host.runUntil(() -> Host.shown(offline).size() == 19);
        // Scrolling to the end adds four more stored posts, 14 down to 11, which makes 19 posts in
        // all.
        assertEquals(asList(14L, 13L, 12L, 11L), Host.shown(offline).subList(15, 19));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network and broadcasting CONNECTIVITY_ACTION makes the feed offer a
        // snackbar action that switches it back online.
        offline.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.runUntil(() -> offline.findViewById(android.support.design.R.id.snackbar_action) != null);
        // Post 41 is added before the snackbar tap, so seeing it first proves the feed loaded the
        // wall from the server again.
        Host.newPost(41);
        offline.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Host.runUntil(() -> Host.shown(offline).get(0) == 41L);
    }
}
