/*
 * Robolectric tests of saving a post's media. download() taps a row's download icon, grants the
 * permission and waits for a new toast with the expected string; row 2 holds a gif whose video is
 * saved as an mp4 under FilesAndDirProvider's external gif folder, and row 3 holds three photos.
 * Photos go to the MediaStore, and FullGallery, registered under MediaStore.AUTHORITY, refuses
 * them so they land in the Pictures/<app name> folder instead. Media come from Host.server(),
 * which can be told to fail a file; the last test calls FileFromWebDownloader directly against it
 * and against a JDK HttpServer.
 */
package com.app.social.utils.download_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.app.social.Host;
import com.app.social.R;
import com.app.social.activitys.StartActivity;
import com.app.social.models.Item;
import com.app.social.utils.download.FileFromWebDownloader;
import com.app.social.utils.download.FilesAndDirProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageHelperTest {

    private StartActivity activity;

    @After
    public void close() {
        Host.close();
    }

    /**
     * Taps download on the feed row at this position, grants the permission and waits for a new toast.
     */
    private void download(int position, int toast) throws Exception {
        activity = Host.start(StartActivity.class, null);
        Host.runUntil(() -> Host.feed(activity) != null);
        // The count is taken before the tap so the wait ends only on a toast raised by this
        // download; the second download in the first test expects the same text as the first.
        int shown = ShadowToast.shownToastCount();
        Host.row(activity, position).findViewById(R.id.iv_download).performClick();
        Host.answerPermission(activity, true);
        Host.runUntil(() -> ShadowToast.shownToastCount() > shown
                && activity.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadSavesTheGifsVideoAndThePhotosToTheGallery() throws Exception {
        download(2, R.string.download_complete);
        // The video is named app name + gif id + ".mp4" inside the external gif folder.
        File video = FilesAndDirProvider.getExternalGifFile(activity.getString(R.string.app_name)
                + Item.getItem(36).getGifAttachments().get(0).getId() + ".mp4");
        assertTrue(video.length() > 0);
        // One gif means one item, so the progress dialog ends at "1 of 1".
        assertEquals("Скачено 1 из 1", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        download(3, R.string.download_complete);
        // With the normal media provider the gallery takes the photos, so no fallback folder is
        // created.
        assertFalse(picturesFolder().exists());
    }

    private File picturesFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
    }

    /**
     * A gallery that takes no pictures.
     */
    public static class FullGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * A null Uri from insert is how this provider refuses every picture; the other methods
         * give empty results.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void photosGoToTheFolderWhenTheGalleryRefusesThem() throws Exception {
        // Replaces the media provider for this test, so all three photos of row 3 fall back to the
        // folder.
        Robolectric.setupContentProvider(FullGallery.class, MediaStore.AUTHORITY);
        download(3, R.string.download_complete);
        assertEquals(3, picturesFolder().list().length);
    }

    @Test
    public void aFailedDownloadShowsTheErrorToast() throws Exception {
        // Row 2's download fetches cake.mp4, so failing that file makes the download end with the
        // error toast.
        Host.server().failing.add("cake.mp4");
        download(2, R.string.download_error);
    }

    @Test
    public void aCancelledDownloadSavesNoMorePhotos() throws Exception {
        activity = Host.start(StartActivity.class, null);
        Host.runUntil(() -> Host.feed(activity) != null);
        Robolectric.setupContentProvider(FullGallery.class, MediaStore.AUTHORITY);
        DownloadImageHelper helper = new DownloadImageHelper(activity, Item.getItem(35).getPhotoAttachments(), null);
        // The first photo's progress unsubscribes, as cancelling the dialog does.
        Thread download = new Thread(() -> helper.download().take(1).subscribe());
        // The download runs on its own thread while the test thread keeps Host running until that
        // thread ends.
        download.start();
        Host.runUntil(() -> !download.isAlive());
        // take(1) unsubscribes after the first progress item, so only the first photo reaches the
        // folder, FullGallery having refused it.
        assertEquals(1, picturesFolder().list().length);
    }

    @Test
    public void downloaderReportsWholePercentagesAndFailsForABadUrl() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        List<Integer> progress = FileFromWebDownloader.downloadAsync(file.getPath(), Host.server().url() + "/video/cake.mp4")
                .toList().toBlocking().single();
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // Each percentage is larger than the one before, so none repeats, and the last one is 100.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        // Nothing listens on port 1 of the loopback address, so the connection fails and
        // downloadSync returns false.
        assertFalse(FileFromWebDownloader.downloadSync(file.getPath(), "http://127.0.0.1:1/none.mp4"));

        // A server that sends no length gets no percentages, and the file whole.
        HttpServer noLength = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noLength.createContext("/", exchange -> {
            // A response length of 0 makes the JDK server use chunked encoding, so no
            // Content-Length reaches the downloader.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.close();
        });
        noLength.start();
        try {
            assertTrue(FileFromWebDownloader.downloadAsync(file.getPath(), "http://127.0.0.1:" + noLength.getAddress().getPort() + "/")
                    .toList().toBlocking().single().isEmpty());
            assertEquals(4096, file.length());
        } finally {
            // Stopped in finally so the server shuts down even when an assertion fails.
            noLength.stop(0);
        }
    }
}
