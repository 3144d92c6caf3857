/*
 * Asks for permission to write to external storage, then saves a list of GIF documents and photos
 * on a background thread while a cancellable progress dialog counts the finished items. execute
 * runs the permission check, and on a grant it subscribes to download() and then shows the dialog.
 * download() saves each GIF's video source to an external file through
 * FileFromWebDownloader.downloadSync. It then loads each photo as a bitmap with Glide and inserts
 * it into the gallery, falling back to DownloadToFolder. Each success emits the running count,
 * which the subscriber writes into the dialog message through the shared progressDialog field.
 */
package com.app.social.utils.download_image;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.app.social.R;
import com.app.social.models.Document;
import com.app.social.models.Photo;
import com.app.social.utils.Toasts;
import com.app.social.utils.download.FileFromWebDownloader;
import com.app.social.utils.download.FilesAndDirProvider;
import com.bumptech.glide.Glide;
import com.karumi.dexter.listener.single.DialogOnDeniedPermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.PermissionToken;

import rx.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * Keeps the activity for context, string resources and lifecycle binding, plus the two lists to
 * save; either list may be null and is then skipped.
 */
public class DownloadImageHelper {
    Activity activity;
    List<Photo> photos;
    List<Document> gifs;
    /**
     * Assigned only after permission is granted; the error and completion callbacks cancel it.
     */
    ProgressDialog progressDialog;

    public DownloadImageHelper(Activity activity, List<Photo> photos, List<Document> documents) {
        this.activity = activity;
        this.photos = photos;
        this.gifs = documents;
    }

    public void execute() {
        // When permission is denied, Dexter shows this dialog explaining that the download cannot
        // go ahead; it is combined with the listener below so that both receive the result.
        DialogOnDeniedPermissionListener dialogMultiplePermissionsListener =
                DialogOnDeniedPermissionListener.Builder.withContext(activity)
                        .withTitle(R.string.write_external_permission_denied_dialog_title)
                        .withMessage(R.string.write_external_permission_denied_dialog_for_download_feedback)
                        .withButtonText(android.R.string.ok)
                        .withIcon(R.drawable.ic_launcher)
                        .build();

        com.karumi.dexter.Dexter.withActivity(activity)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new com.karumi.dexter.listener.single.CompositePermissionListener(dialogMultiplePermissionsListener, new PermissionListener() {
                    @Override
                    public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                        // Total for the progress message: 3 photos and 2 gifs give 5, so the
                        // dialog counts from 0 of 5 upward as each item is saved.
                        int size = 0;
                        if (photos != null) {
                            size += photos.size();
                        }
                        if (gifs != null) {
                            size += gifs.size();
                        }
                        final int finalSize = size;
                        // bindActivity ties delivery to the activity's lifecycle, and
                        // subscribeOn(io) keeps the blocking downloads off the main thread.
                        rx.Subscription disposable = rx.android.app.AppObservable.bindActivity(activity, download()
                                .observeOn(Schedulers.io())
                                .subscribeOn(Schedulers.io()))
                                .subscribe(o -> progressDialog.setMessage("Скачено " + o + " из " + finalSize),
                                        throwable -> {
                                            progressDialog.cancel();
                                            Toasts.show(activity, R.string.download_error);
                                            throwable.printStackTrace();
                                            Crashlytics.logException(throwable);
                                        },
                                        () -> {
                                            Toasts.show(activity, R.string.download_complete);
                                            progressDialog.cancel();
                                        });
                        // Shown after subscribing because its cancel listener needs the
                        // subscription handle; cancelling the dialog unsubscribes, which
                        // download() checks before each item.
                        progressDialog = ProgressDialog.show(activity, activity.getString(R.string.loading_dots),
                                "Скачено 0 из " + size, true, true, (DialogInterface dialog) -> {
                                    if (disposable != null && !disposable.isUnsubscribed()) {
                                        disposable.unsubscribe();
                                    }
                                });
                    }

                    // The dialog listener in the composite already handles denial, so nothing more
                    // is done here.
                    @Override
                    public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {

                        // Continuing the request lets the system prompt appear without a custom
                        // rationale.
                        timber.log.Timber.d("onPermissionRationaleShouldBeShown!!!");
                        token.continuePermissionRequest();
                    }
                })).check();
    }

    /**
     * Emits the running count of saved items, GIFs first and then photos, and then completes; any
     * exception thrown inside, such as one from Glide's blocking get, goes to onError.
     */
    protected rx.Observable<Integer> download() {
        return rx.Observable.create(emitter -> {
            try {
                // One counter serves both loops, so the count carries on: after 2 gifs, the first
                // saved photo emits 3.
                int counter = 0;
                if (gifs != null) {
                    for (Document gif : gifs) {
                        // A cancelled dialog unsubscribes; the rest is left undone.
                        if (emitter.isUnsubscribed()) {
                            return;
                        }
                        // The file name is the app name, then the document id, then ".mp4",
                        // because the GIF is fetched as its preview's video source.
                        File file = FilesAndDirProvider.getExternalGifFile(activity.getString(R.string.app_name) + gif.getId() + ".mp4");
                        // Blocks this thread until the copy ends; any exception is caught inside
                        // and returned as false rather than thrown.
                        boolean status = FileFromWebDownloader.downloadSync(file.getPath(), gif.getGifPreview().getVideo().getSrc());
                        if (status) {
                            Crashlytics.log("Save gif in directory complete!");
                            timber.log.Timber.d("Save in directory complete!");
                            emitter.onNext(++counter);
                        } else {
                            Crashlytics.log("Save gif in directory failed");
                            timber.log.Timber.d("Save in directory failed");
                            emitter.onError(new RuntimeException("Gif download error"));
                        }
                    }
                }
                if (photos != null) {
                    for (Photo photo : photos) {
                        if (emitter.isUnsubscribed()) {
                            return;
                        }
                        String imageUrl = photo.getPhoto1280OrSmall();
                        // get() blocks until the bitmap is decoded at the photo's own width and
                        // height, which is why this runs on the io scheduler.
                        Bitmap bitmap = Glide.with(activity)
                                .load(imageUrl)
                                .asBitmap()
                                .into(photo.getWidth(), photo.getHeight())
                                .get();

                        String title = activity.getString(R.string.app_name) + photo.getPhotoId();
                        // A null or empty result means the image was not inserted into the
                        // gallery, and that case takes the folder fallback below.
                        final String stringUrl =
                                CapturePhotoUtils.insertImage(activity.getContentResolver(), bitmap, title, "");
                        if (TextUtils.isEmpty(stringUrl)) {
                            Crashlytics.log("Save in gallery failed!");
                            timber.log.Timber.d("Save in gallery failed!");
                            // fall back to saving the image into a folder
                            if (!DownloadToFolder.execute(activity, bitmap, photo.getPhotoId() + " ")) {
                                Crashlytics.log("Save in directory failed");
                                timber.log.Timber.d("Save in directory failed");
                                emitter.onError(new RuntimeException("Gif download error"));
                            } else {
                                Crashlytics.log("Save in directory complete!");
                                timber.log.Timber.d("Save in directory complete!");
                                emitter.onNext(++counter);
                            }
                        } else {
                            Crashlytics.log("Save in gallery complete!");
                            timber.log.Timber.d("Save in gallery complete! url=" + stringUrl);
                            emitter.onNext(++counter);
                        }
                    }
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
            // Tells the subscriber the work has ended, which shows the completion toast and closes
            // the dialog.
            emitter.onCompleted();
        });
    }
}
