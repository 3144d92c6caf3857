/*
 * Robolectric tests of sharing a feed post from StartActivity: share() taps a row's share icon and
 * answers the permission request, whatsApp() picks a network in the SelectSNPopup and a button of
 * the SimplePopupWithListener that follows, and shared() waits for and takes the started intent.
 * install() registers fake share apps in the shadow package manager, and which popups appear
 * depends on them: with WhatsApp the picker shows, with a generic app the share starts at once.
 * Each test first clears the ShareHelper instance kept in a static field and FileProvider's cached
 * roots, since static state outlives a single test.
 */
package com.app.social.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.app.social.Host;
import com.app.social.R;
import com.app.social.activitys.StartActivity;
import com.app.social.fragments.popups.SelectSNPopup;
import com.app.social.fragments.popups.SimplePopupWithListener;
import com.app.social.models.Item;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * Set by share() and replaced after recreate; the helpers below read popups and started
     * intents from this activity.
     */
    private StartActivity activity;

    @Before
    public void newProcess() {
        // Clears the instance held in the static _shareHelper field so no test reuses one made in
        // an earlier test.
        ReflectionHelpers.setStaticField(ShareHelper.class, "_shareHelper", null);
        // FileProvider keeps the roots of the first test's files folder.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void close() {
        Host.close();
    }

    private static void install(String packageName) throws Exception {
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(share);
        // One filter takes SEND and SEND_MULTIPLE for JPEG images and plain text, so the fake app
        // can receive both the text share and the multi-photo share.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("image/jpeg");
        filter.addDataType("text/plain");
        packages.addIntentFilterForActivity(share, filter);
    }

    /**
     * Taps share on the feed row at this position and answers the permission request.
     */
    private void share(int position, boolean grant) throws Exception {
        activity = Host.start(StartActivity.class, null);
        // Rows exist only once the feed has loaded, so wait until Host.feed returns it before
        // looking one up.
        Host.runUntil(() -> Host.feed(activity) != null);
        Host.row(activity, position).findViewById(R.id.iv_share).performClick();
        // The tap is what asks for the permission, so the answer has to follow it.
        Host.answerPermission(activity, grant);
    }

    private Intent shared() throws Exception {
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private ViewGroup networks() {
        // The picker is found by a tag equal to its class name; fl_container holds one child view
        // per network offered.
        return ((SelectSNPopup) activity.getSupportFragmentManager()
                .findFragmentByTag(SelectSNPopup.class.getName())).getDialog().findViewById(R.id.fl_container);
    }

    /**
     * Picks WhatsApp, the first network, and presses this button of the popup that it asks.
     */
    private void whatsApp(int button) throws Exception {
        networks().getChildAt(0).performClick();
        // A condition that already holds, so Host makes one pass and the question popup is
        // attached before the lookup below.
        Host.runUntil(() -> true);
        // Found by its class-name tag; its dialog is an AlertDialog and button is one of the
        // DialogInterface BUTTON_ constants.
        SimplePopupWithListener<?> ask = (SimplePopupWithListener<?>) activity.getSupportFragmentManager()
                .findFragmentByTag(SimplePopupWithListener.class.getName());
        ((AlertDialog) ask.getDialog()).getButton(button).performClick();
    }

    @Test
    public void sharePostsTheTextGifLinksAndFooterToTheChosenApp() throws Exception {
        install("com.whatsapp");
        share(2, true);
        // With WhatsApp installed the picker offers two networks, WhatsApp being child 0.
        assertEquals(2, networks().getChildCount());
        whatsApp(DialogInterface.BUTTON_NEUTRAL);

        Intent share = shared();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // Item 36 is the post behind feed row 2.
        Item post = Item.getItem(36);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the post text, a newline, the first gif's URL and a blank line, and it ends
        // with the store link whose encoded referrer decodes to
        // utm_source=com.tekokota.chef&utm_medium=repost&utm_term=soc_net.
        assertTrue(text.startsWith(post.getText().getText() + "\n" + post.getGifAttachments().get(0).getUrl() + "\n\n"));
        assertTrue(text.endsWith("details?id=com.tekokota.chef&referrer=utm_source%3Dcom.tekokota.chef%26utm_medium%3Drepost%26utm_term%3Dsoc_net"));
    }

    @Test
    public void whatsAppsPositiveSendsThePhotosAloneAsAList() throws Exception {
        install("com.whatsapp");
        share(3, true);
        whatsApp(DialogInterface.BUTTON_POSITIVE);
        Intent share = shared();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertNull(share.getStringExtra(Intent.EXTRA_TEXT));
        // Row 3's post has three photos, and they go as one list with no text.
        assertEquals(3, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void aPickerRecreatedByRotationClosesWhenANetworkIsTapped() throws Exception {
        install("com.whatsapp");
        share(2, true);
        // Recreating the activity, as rotation does, brings the picker back as a restored
        // fragment; tapping a network in it must still dismiss it.
        activity = Host.recreate(activity);
        networks().getChildAt(1).performClick();
        Host.runUntil(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SelectSNPopup.class.getName()));
    }

    @Test
    public void withOneShareAppThePhotosGoUnpinnedAsProviderPngs() throws Exception {
        install("org.example.share");
        share(3, true);
        Intent share = shared();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // No package is set, so the intent is not bound to the one installed app, and no picker
        // appeared first.
        assertNull(share.getPackage());
        ArrayList<Uri> photos = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, photos.size());
        // Each photo is a FileProvider URI under this authority with a .png name.
        assertEquals("com.tekokota.chef.provider", photos.get(0).getAuthority());
        assertTrue(photos.get(0).getPath().endsWith(".png"));
    }

    @Test
    public void aDeniedPermissionSharesNothing() throws Exception {
        install("org.example.share");
        share(0, false);
        assertTrue(Host.events().contains(FH.EVENT_PERM_DENIED));
        // Denial records EVENT_PERM_DENIED and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
