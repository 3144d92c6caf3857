/*
 * Tests the screens opened from a feed row: the post detail, the photo viewer, the gif player and
 * the new-functionality popups. Most tests start the feed, tap a row, take the intent Robolectric
 * recorded instead of launching it, close the feed with Host.close and start the target activity
 * with that intent. Host.close also restores the server's wall and database, so any server change
 * a test makes must come before the screen that reads it. Analytics events are read back from the
 * "Analytics" log tag through Host.events.
 */
package com.app.social.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.social.Host;
import com.app.social.R;
import com.app.social.fragments.popups.SimplePopup;
import com.app.social.models.Item;
import com.app.social.utils.FH;
import com.app.social.utils.OurAppHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    /**
     * Runs after every test, so activities left running are destroyed and the server's data is
     * reset before the next test starts.
     */
    @After
    public void close() {
        Host.close();
    }

    /**
     * Starts the start screen with no intent and waits until its feed shows rows; Host.runUntil
     * fails the test after 20 seconds.
     */
    private static StartActivity startFeed() throws Exception {
        StartActivity activity = Host.start(StartActivity.class, null);
        Host.runUntil(() -> Host.feed(activity) != null);
        return activity;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Answers the open new-functionality popup with the button given.
     */
    private static void answerPopup(FragmentActivity activity, int button) throws Exception {
        // A condition that is already true idles the main looper exactly once, so a fragment
        // transaction posted to show the popup has run before the popup is looked up by its
        // class-name tag.
        Host.runUntil(() -> true);
        SimplePopup popup = (SimplePopup) activity.getSupportFragmentManager().findFragmentByTag(SimplePopup.class.getName());
        ((AlertDialog) popup.getDialog()).getButton(button).performClick();
        // Idles once more so that work the button's handler posted, such as logging an analytics
        // event, is done before the caller asserts.
        Host.runUntil(() -> true);
    }

    @Test
    public void tapOnAPostOpensItsDetailWithAPromo() throws Exception {
        StartActivity start = startFeed();
        // Waits for a promo to be loaded, because the detail screen shows its promo view only when
        // one is present; the link test shows the view gone when getRandom stays null.
        Host.runUntil(() -> OurAppHelper.get().getRandom() != null);
        // Row 0 is post 39, since the pinned post 40 is filtered out of the feed.
        Host.row(start, 0).findViewById(R.id.ll_content).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Ends the feed before the detail starts, so only the detail screen is running while the
        // assertions are checked.
        Host.close();
        PostDetailActivity detail = Host.start(PostDetailActivity.class, intent);

        Item item = Item.getItem(39);
        assertEquals(item.getText().getText(), text(detail, R.id.tv_text));
        assertEquals(item.getDateStr(detail), text(detail, R.id.tv_date));
        // Joins the three counts with spaces so one assertion checks them all; for example, counts
        // of 5, 12 and 3 give "5 12 3" on both sides.
        assertEquals(item.getComments().getCount() + " " + item.getLikes().getCount() + " " + item.getReposts().getCount(),
                text(detail, R.id.tv_comments_count) + " " + text(detail, R.id.tv_like_count) + " " + text(detail, R.id.tv_repost_count));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.lw_photos)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.v_link).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.our_app_view).getVisibility());
        // The star click must both select the view and save the favourite flag, which is why the
        // item is read again by id afterwards.
        detail.findViewById(R.id.iv_star).performClick();
        assertTrue(detail.findViewById(R.id.iv_star).isSelected());
        assertTrue(Item.getItem(39).isFavorite());
    }

    @Test
    public void linkOpensInTheBrowserAndNoPromoShowsWithoutPromos() throws Exception {
        // Replaces the remote configuration before the first screen starts, because the
        // configuration is read at start; an entry with only ser_k leaves getRandom returning
        // null.
        Host.server().db.put("remote_config", "{\"ser_k\": \"key\"}");
        StartActivity start = startFeed();
        Host.runUntil(() -> OurAppHelper.get().getRandom() == null);
        // Post 32 is passed directly as the "item" extra instead of being reached by a tap; the
        // test relies on it having a link attachment.
        Item item = Item.getItem(32);
        Host.close();
        PostDetailActivity detail = Host.start(PostDetailActivity.class,
                new Intent(start, PostDetailActivity.class).putExtra("item", item));
        assertEquals(View.GONE, detail.findViewById(R.id.our_app_view).getVisibility());
        assertEquals(item.getLinkAttachment().getTitle().getText(), text(detail, R.id.tv_link_title));
        detail.findViewById(R.id.v_link).performClick();
        // The link click starts an ACTION_VIEW intent whose data is the attachment's URL, and
        // Robolectric records that intent rather than opening a browser.
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(item.getLinkAttachment().getUrl().getUrl(), view.getDataString());
    }

    @Test
    public void photoTapOpensTheViewerAtThatPhotoWhoseDownloadSavesIt() throws Exception {
        StartActivity start = startFeed();
        // Post 35 has three photos in one row: tap the second.
        View photos = Host.row(start, 3).findViewById(R.id.lw_photos);
        ((ViewGroup) ((ViewGroup) photos).getChildAt(0)).getChildAt(1).performClick();
        // The tap on the second photo started the viewer; its intent carries the tapped position.
        Intent intent = shadowOf(start).getNextStartedActivity();
        Host.close();
        PhotoActivity viewer = Host.start(PhotoActivity.class, intent);
        String from = " " + viewer.getString(R.string.from) + " ";
        // The title is the 1-based position, then R.string.from with a space on each side, then
        // the count: the second of three photos gives "2 from 3". Paging to item 2, which is
        // 0-based, gives "3 from 3".
        assertEquals("2" + from + "3", viewer.getTitle().toString());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3" + from + "3", viewer.getTitle().toString());

        viewer.findViewById(R.id.iv_download).performClick();
        // The download asks for the storage permission through Dexter; once it is granted, the
        // save has finished when download_complete becomes the latest toast.
        Host.answerPermission(viewer, true);
        Host.runUntil(() -> viewer.getString(R.string.download_complete).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gifTapOpensItsPlayerWhichRestartsAfterTheEnd() throws Exception {
        StartActivity start = startFeed();
        // Post 36 has a gif and no photos.
        ((ViewGroup) Host.row(start, 2).findViewById(R.id.lw_photos)).getChildAt(0).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        Host.close();
        GifActivity gif = Host.start(GifActivity.class, intent);
        // ShadowVideoView records the path and the listeners the player was given, so the test can
        // end playback without any real media.
        ShadowVideoView video = shadowOf((VideoView) gif.findViewById(R.id.vv_gif));
        assertTrue(video.getVideoPath().endsWith(".mp4"));
        // Passing null as the MediaPlayer ends playback as the player would; the app's completion
        // listener does not use its argument, or this call would throw.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, gif.findViewById(R.id.iv_restart).getVisibility());
        gif.findViewById(R.id.iv_restart).performClick();
        // A click on the restart icon must start playback again, which leaves the shadow in its
        // START state.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void likesCommentsAndRepostsAskWithAPopupWhosePositiveAnswerIsCounted() throws Exception {
        StartActivity start = startFeed();
        // A click on the likes of row 0 (post 39) opens the new-functionality popup instead of a
        // likes list.
        Host.row(start, 0).findViewById(R.id.v_likes).performClick();
        answerPopup(start, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.events().contains(FH.EVENT_NEW_FUNC_LIKES_LIST));
        // The item is read before the feed closes and is then passed as the detail's "item" extra.
        Item item = Item.getItem(39);
        Host.close();

        PostDetailActivity detail = Host.start(PostDetailActivity.class,
                new Intent(start, PostDetailActivity.class).putExtra("item", item));
        detail.findViewById(R.id.v_comments).performClick();
        answerPopup(detail, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.events().contains(FH.EVENT_NEW_FUNC_COMMENT_DETAIL));
        detail.findViewById(R.id.v_reposts).performClick();
        // A negative answer logs no event, so the repost event must stay absent even though the
        // events logged earlier in this test are still in the log.
        answerPopup(detail, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(Host.events().contains(FH.EVENT_NEW_FUNC_REPOST_DETAIL));
    }
}
