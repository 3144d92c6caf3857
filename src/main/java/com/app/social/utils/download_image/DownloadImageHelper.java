package com.app.social.utils.download_image;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.a.a.a_2;
import com.app.social.R;
import com.app.social.models.Document;
import com.app.social.models.Photo;
import com.app.social.utils.Toasts;
import com.app.social.utils.download.FileFromWebDownloader;
import com.app.social.utils.download.FilesAndDirProvider;
import com.bumptech.glide.g_2;
import com.karumi.dexter.a.b.c_2;
import com.karumi.dexter.a.b.d_2;
import com.karumi.dexter.l;

import d.g.e_2;

import java.io.File;
import java.util.List;

/**
 * Asks for write access to external storage, then saves the given GIF documents as .mp4 files and
 * the given photos as bitmaps.
 */
public class DownloadImageHelper {
    Activity activity;
    List<Photo> photos;
    List<Document> gifs;
    ProgressDialog progressDialog;

    public DownloadImageHelper(Activity activity, List<Photo> photos, List<Document> documents) {
        this.activity = activity;
        this.photos = photos;
        this.gifs = documents;
    }

    public void execute() {
        c_2 dialogMultiplePermissionsListener =
                c_2.a_2.a(activity)
                        .a(R.string.write_external_permission_denied_dialog_title)
                        .b(R.string.write_external_permission_denied_dialog_for_download_feedback)
                        .c(android.R.string.ok)
                        .d(R.drawable.ic_launcher)
                        .a();

        com.karumi.dexter.b_2.a(activity)
                .a(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .a(new com.karumi.dexter.a.b.b_2(dialogMultiplePermissionsListener, new d_2() {
                    @Override
                    public void onPermissionGranted(com.karumi.dexter.a.d_2 response) {
                        // Null lists count as empty; with 3 photos and 2 gifs the message starts
                        // at 0 of 5 and reaches 5 only if every save succeeds.
                        int size = 0;
                        if (photos != null) {
                            size += photos.size();
                        }
                        if (gifs != null) {
                            size += gifs.size();
                        }
                        final int finalSize = size;
                        // Built before the dialog because the dialog's cancel listener captures
                        // this reference; the callbacks read the progressDialog field when they
                        // run, not at this point.
                        d.g_2 disposable = d.a.a.a_2.a(activity, download()
                                .a(e_2.b())
                                .b(e_2.b()))
                                .a(o -> progressDialog.setMessage("Скачено " + o + " из " + finalSize),
                                        throwable -> {
                                            progressDialog.cancel();
                                            Toasts.show(activity, R.string.download_error);
                                            throwable.printStackTrace();
                                            a_2.a(throwable);
                                        },
                                        () -> {
                                            Toasts.show(activity, R.string.download_complete);
                                            progressDialog.cancel();
                                        });
                        // The two trailing true arguments make the dialog indeterminate and
                        // cancelable, so the user can cancel it and trigger the listener below.
                        progressDialog = ProgressDialog.show(activity, activity.getString(R.string.loading_dots),
                                "Скачено 0 из " + size, true, true, (DialogInterface dialog) -> {
                                    if (disposable != null && !disposable.c()) {
                                        disposable.b();
                                    }
                                });
                    }

                    @Override
                    public void onPermissionDenied(com.karumi.dexter.a.c_2 response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(com.karumi.dexter.a.e_2 permission, l token) {

                        e.a.a_2.b("onPermissionRationaleShouldBeShown!!!");
                        // Continues the request at once; only a log line is written and no
                        // rationale is shown to the user.
                        token.a();
                    }
                })).b();
    }

    /**
     * Gifs are handled before photos, and one counter spans both lists, so reported values run
     * from 1 up to the combined size.
     */
    protected d.b_2<Integer> download() {
        return d.b_2.a(emitter -> {
            try {
                // Incremented only after a successful save, so after a failure the counter lags
                // the number of items tried.
                int counter = 0;
                if (gifs != null) {
                    for (Document gif : gifs) {
                        // The file name is the app name, the document id and .mp4; an app name Foo
                        // with id 42 gives Foo42.mp4.
                        File file = FilesAndDirProvider.getExternalGifFile(activity.getString(R.string.app_name) + gif.getId() + ".mp4");
                        boolean status = FileFromWebDownloader.downloadSync(file.getPath(), gif.getGifPreview().getVideo().getSrc());
                        if (status) {
                            a_2.a("Save gif in directory complete!");
                            e.a.a_2.b("Save in directory complete!");
                            emitter.a(++counter);
                        } else {
                            a_2.a("Save gif in directory failed");
                            e.a.a_2.b("Save in directory failed");
                            emitter.a(new RuntimeException("Gif download error"));
                        }
                    }
                }
                if (photos != null) {
                    for (Photo photo : photos) {
                        String imageUrl = photo.getPhoto1280OrSmall();
                        Bitmap bitmap = g_2.a(activity)
                                .a(imageUrl)
                                .h()
                                .d(photo.getWidth(), photo.getHeight())
                                .get();

                        String title = activity.getString(R.string.app_name) + photo.getPhotoId();
                        final String stringUrl =
                                CapturePhotoUtils.insertImage(activity.getContentResolver(), bitmap, title, "");
                        // A null or empty content URL means the gallery insert failed, so the
                        // bitmap is written to a folder instead.
                        if (TextUtils.isEmpty(stringUrl)) {
                            a_2.a("Save in gallery failed!");
                            e.a.a_2.b("Save in gallery failed!");
                            // fall back to saving the image into a folder
                            if (!DownloadToFolder.execute(activity, bitmap, photo.getPhotoId() + " ")) {
                                a_2.a("Save in directory failed");
                                e.a.a_2.b("Save in directory failed");
                                emitter.a(new RuntimeException("Gif download error"));
                            } else {
                                a_2.a("Save in directory complete!");
                                e.a.a_2.b("Save in directory complete!");
                                emitter.a(++counter);
                            }
                        } else {
                            a_2.a("Save in gallery complete!");
                            e.a.a_2.b("Save in gallery complete! url=" + stringUrl);
                            emitter.a(++counter);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception here skips all remaining items in both loops.
                emitter.a(e);
            }
            // Reached after both the normal path and the catch block.
            emitter.a();
        });
    }
}
