/*
 * Writes a bitmap into the shared image collection: it creates a MediaStore row with title,
 * description and dates, then streams the bitmap into that row as a JPEG. Any failure is caught
 * and logged, the row made so far is deleted, and null is returned. DownloadToFolder offers a
 * different way to save the same bitmap.
 */
package com.app.social.utils.download_image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Saves a bitmap into the gallery through MediaStore.
 */
public class CapturePhotoUtils {

    /**
     * Inserts the bitmap as a JPEG. Returns the content url, or null when anything fails (the
     * half-made row is deleted then).
     */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, hence the division by
        // 1000 on only one of them.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);

        Uri url = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null bitmap is checked only after the row exists, so it goes through the catch and
            // that row is deleted.
            if (url == null || source == null) {
                throw new IllegalStateException("Can't insert image " + title);
            }
            OutputStream out = cr.openOutputStream(url);
            if (out == null) {
                throw new IllegalStateException("No output stream for " + url);
            }
            try {
                // JPEG at quality 90.
                source.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closing in finally releases the stream even when compress throws.
                out.close();
            }
            return url.toString();
        } catch (Exception e) {
            timber.log.Timber.w(e, "Insert image failed");
            // A row exists only when insert returned a url, so there is nothing to delete
            // otherwise.
            if (url != null) {
                try {
                    // A failed delete is only logged, so the method still returns null rather than
                    // throwing.
                    cr.delete(url, null, null);
                } catch (Exception ignored) {
                    timber.log.Timber.w(ignored, "Can't delete %s", url);
                }
            }
            return null;
        }
    }
}
