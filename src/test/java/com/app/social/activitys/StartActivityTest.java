/*
 * Tests what the start screen shows and does: which fragment fills the content area, the
 * favourites and other-groups screens, the share entry and the Play services setup. The fragment
 * chosen at start depends on the server database entry stored under the key 48618580; this test
 * writes that entry, or marks it as failing, before the activity starts. Tests move between
 * screens through the navigation drawer's menu and check the outcome through views, toasts,
 * analytics events and the server's request log.
 */
package com.app.social.activitys;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.social.BuildConfig;
import com.app.social.Host;
import com.app.social.R;
import com.app.social.fragments.FavoriteFeedFragment;
import com.app.social.fragments.GpCheckFragment;
import com.app.social.fragments.ItemsFeedFragment;
import com.app.social.models.Item;
import com.app.social.utils.FH;
import com.app.social.utils.StateHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * A check entry with check_version 49 makes the start screen open GpCheckFragment; the same
     * entry with version 50 gives the news feed instead.
     */
    private static final String CHECK_ON = "{\"check_running\": true, \"check_version\": 49}";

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
        // The first launch stores app_first_start as 1 in StateHolder.
        assertEquals(1, StateHolder.get(activity).getInt("app_first_start", 0));
        // The pinned post 40 is filtered out, so the first row is post 39.
        TextView text = Host.feed(activity).getChildAt(0).findViewById(R.id.tv_text);
        // Wall index 1 is post 39 because index 0, the pinned post 40, is filtered out; so the
        // first row's text must match it.
        assertEquals(Host.server().wall.get(1).get("text").getAsString(), text.getText().toString());
        // With no Play services package installed, starting the screen logs the
        // missing-Play-services analytics event.
        assertTrue(Host.events().contains(FH.EVENT_HAVE_NOT_GOOGLE_PLAY_SERVICES));
    }

    @Test
    public void withPlayServicesTheMessagingTopicIsSetUpAndNoEventSent() throws Exception {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // Installing a package named com.google.android.gms is enough for the app's Play services
        // check to pass under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
        Host.start(StartActivity.class, null);
        // Nothing is idled after the start, so the topic subscription is logged during the
        // activity's setup itself.
        assertEquals("subscribeToTopic fcm_globals", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
        assertFalse(Host.events().contains(FH.EVENT_HAVE_NOT_GOOGLE_PLAY_SERVICES));
    }

    /**
     * performIdentifierAction runs the drawer entry's handler as a tap would, and the single idle
     * lets the posted fragment change take place.
     */
    private static void select(StartActivity activity, int id) throws Exception {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        Host.runUntil(() -> true);
    }

    @Test
    public void checkFeedShowsThePostsForTheCheckById() throws Exception {
        // The entry is written before the activity starts; Host.server() starts the server on its
        // first call.
        Host.server().db.put("48618580", CHECK_ON);
        StartActivity activity = Host.start(StartActivity.class, null);
        Host.runUntil(() -> Host.feed(activity) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof GpCheckFragment);
        // The check feed shows exactly the posts the check lists, in the listed order.
        assertEquals(asList(3L, 7L, 12L), Host.shown(activity));
        // All three posts are fetched in one wall.getById request, with each id prefixed by the
        // negative owner key.
        assertTrue(Host.server().requests.toString().contains("wall.getById?filters=post&v=5.45&count=15&posts=-48618580_3,-48618580_7,-48618580_12"));
    }

    @Test
    public void checkOffAnotherVersionOrNoDatabaseGiveTheNewsFeedAndAFailedCheckFeedTheErrorView() throws Exception {
        // The check off is the stand-in's own data (the start test).
        for (String check : asList("{\"check_running\": true, \"check_version\": 50}", null)) {
            // The null pass stores CHECK_ON but marks that key as failing, so the database read
            // fails and the app falls back to the news feed.
            Host.server().db.put("48618580", check != null ? check : CHECK_ON);
            if (check == null) {
                Host.server().failing.add("48618580");
            }
            StartActivity activity = Host.start(StartActivity.class, null);
            Host.runUntil(() -> Host.feed(activity) != null);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ItemsFeedFragment);
            // Closing clears the failing keys and the request log, so each pass starts clean; the
            // check entry itself is written again at the top of the next pass.
            Host.close();
        }
        Host.server().db.put("48618580", CHECK_ON);
        // The check entry is readable now, but fetching its posts fails, so the check feed itself
        // is shown in its error state.
        Host.server().failing.add("wall.getById");
        StartActivity activity = Host.start(StartActivity.class, null);
        // The error view is tested for null first, because it exists only once the check
        // fragment's layout has been created.
        Host.runUntil(() -> activity.findViewById(R.id.error_view) != null
                && activity.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals("Sorry, something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starStoresTheFavouriteThatTheFavouritesScreenShowsAndReloads() throws Exception {
        StartActivity activity = Host.start(StartActivity.class, null);
        Host.runUntil(() -> Host.feed(activity) != null);
        View star = Host.feed(activity).getChildAt(0).findViewById(R.id.iv_star);
        // The first row is post 39, so the star marks that post as a favourite.
        star.performClick();
        assertTrue(star.isSelected());
        assertTrue(Item.getItem(39).isFavorite());

        select(activity, R.id.nav_favorite);
        Host.runUntil(() -> Host.feed(activity) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FavoriteFeedFragment);
        // The favourites screen shows only the one post starred above.
        assertEquals(asList(39L), Host.shown(activity));
        Item other = Item.getItem(38);
        other.setFavorite(true);
        // Post 38 is marked as a favourite in storage only, without the UI, so the reload must
        // query storage again for it to appear after post 39.
        other.save();
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        Host.runUntil(() -> Host.shown(activity).equals(asList(39L, 38L)));
    }

    @Test
    public void favouritesWithoutAnyShowTheirOwnErrorText() throws Exception {
        StartActivity activity = Host.start(StartActivity.class, null);
        // Nothing has been starred in this test, so the favourites screen has nothing to show and
        // shows its error view.
        select(activity, R.id.nav_favorite);
        Host.runUntil(() -> activity.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_favorite_items_error_desc),
                ((TextView) activity.findViewById(R.id.tv_error_decs)).getText().toString());
    }

    @Test
    public void ourAppsListsTheOtherGroups() throws Exception {
        StartActivity activity = Host.start(StartActivity.class, null);
        select(activity, R.id.nav_our_apps);
        // The null check comes first because the list exists only once the other-groups screen has
        // been created; the wait ends when exactly three rows are laid out.
        Host.runUntil(() -> activity.findViewById(R.id.rv_app_list) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_app_list)).getChildCount() == 3);
        RecyclerView list = activity.findViewById(R.id.rv_app_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_group_name)).getText().toString());
        }
        // The group names must appear in this exact order.
        assertEquals(asList("Домашняя выпечка", "Фитнес дома", "Полезные советы"), names);
    }

    @Test
    public void shareEntryOffersTheAppsStoreLinkAndClosesTheDrawer() throws Exception {
        StartActivity activity = Host.start(StartActivity.class, null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened first so the test can check that choosing the share entry closes
        // it.
        drawer.openDrawer(GravityCompat.START);
        select(activity, R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text is share_text filled with the group's name and the app's Play Store page
        // link.
        assertEquals(activity.getString(R.string.share_text, BuildConfig.GROUP_NAME,
                "https://play.google.com/store/apps/details?id=com.tekokota.chef"), share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }
}
