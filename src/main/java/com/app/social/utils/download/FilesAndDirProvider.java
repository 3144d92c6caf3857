package com.app.social.utils.download;

import android.content.Context;
import android.os.Environment;

import com.app.social.R;

import java.io.File;

/**
 * Files on external storage; the parent folders are made on each call.
 */
public class FilesAndDirProvider {

    /**
     * A file in <external storage>/<app_name>/share, where shared photos are written.
     */
    public static File getExternalShareFileFile(Context context, String name) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.app_name)), "share");
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * A file in <Downloads>/gif, where downloaded gifs are written.
     */
    public static File getExternalGifFile(String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "gif");
        dir.mkdirs();
        return new File(dir, name);
    }
}
