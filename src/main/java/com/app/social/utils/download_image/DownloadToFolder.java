/*
 * Saves a bitmap as a JPEG file in a folder named after the app under the public Pictures
 * directory, and reports success as a boolean instead of throwing.
 */
package com.app.social.utils.download_image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.app.social.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Fallback when the gallery insert fails: writes the bitmap into Pictures/<app_name>/.
 */
public class DownloadToFolder {

    /**
     * Writes name + ".jpg"; false on any failure.
     */
    public static boolean execute(Activity activity, Bitmap bitmap, String name) {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    activity.getString(R.string.app_name));
            // The mkdirs result is not checked; a folder that could not be made shows up as an
            // exception from FileOutputStream, which yields false.
            dir.mkdirs();
            // An existing file with the same name is overwritten.
            File file = new File(dir, name + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 100; the result is whatever compress reports.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // If close throws, the catch turns it into false even after a successful compress.
                out.close();
            }
        } catch (Exception e) {
            timber.log.Timber.w(e, "Save to folder failed");
            return false;
        }
    }
}
