/*
 * Shares a list of photos and a text to an installed social app through an Android send intent.
 * execute asks for external storage write permission through Dexter. On grant it builds the final
 * text and then either shows a picker of the available networks or posts at once with no target
 * package. The picker and the confirmation popup report back through onSelect, onPositive,
 * onNeutral and onNegative, which read the text and photos stored on the shared instance, so
 * execute must run first. loadUriAndPost saves each photo as a PNG file on an io thread, builds
 * the intent and starts it on the activity.
 */
package com.app.social.utils;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.app.social.R;
import com.app.social.enums.SocialNetwork;
import com.app.social.fragments.popups.SelectSNPopup;
import com.app.social.fragments.popups.SimplePopupWithListener;
import com.app.social.interfaces.OnPopupSelectListener;
import com.app.social.interfaces.OnSelectSocNetListener;
import com.app.social.models.Document;
import com.app.social.models.Photo;
import com.app.social.utils.download.FilesAndDirProvider;
import com.bumptech.glide.Glide;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.DialogOnDeniedPermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.PermissionToken;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper implements OnPopupSelectListener<SocialNetwork>, OnSelectSocNetListener {
    /**
     * One shared instance for the whole process, created lazily by get.
     */
    private static ShareHelper _shareHelper;

    /**
     * Each call rebinds activity, so popup callbacks and intents use the latest caller.
     * availableSN is still the list computed when the instance was first built.
     */
    public static ShareHelper get(AppCompatActivity activity) {
        if (_shareHelper == null) {
            _shareHelper = new ShareHelper(activity);
        }

        _shareHelper.activity = activity;
        return _shareHelper;
    }

    private ProgressDialog progressDialog;
    private AppCompatActivity activity;

    private String text;
    private List<Photo> photos;
    /**
     * Networks whose name id matched an installed image send target when the instance was
     * constructed.
     */
    private ArrayList<SocialNetwork> availableSN;

    /**
     * Keeps each SocialNetwork value for which isAvailable finds a matching package. The activity
     * field stays null here until get assigns it.
     */
    public ShareHelper(AppCompatActivity activity) {
        SocialNetwork soc_net[] = SocialNetwork.values();
        availableSN = new ArrayList<>();
        for (SocialNetwork item : soc_net) {
            if (isAvailable(activity, item.getNameId())) {
                availableSN.add(item);
            }
        }
    }

    /**
     * gifs add only their URLs to the text. photos are kept and downloaded later.
     */
    public void execute(final List<Photo> photos,
                        List<Document> gifs,
                        final String text) {
        FH.sendEvent(FH.EVENT_SHARE_BEGIN);

        DialogOnDeniedPermissionListener deniedDialog = DialogOnDeniedPermissionListener.Builder.withContext(activity)
                .withTitle(R.string.write_external_permission_denied_dialog_title)
                .withMessage(R.string.write_external_permission_denied_dialog_for_repost_feedback)
                .withButtonText(android.R.string.ok)
                .withIcon(R.drawable.ic_launcher)
                .build();

        // The composite listener passes the result to both the denied dialog and the inline
        // listener. onSameThread runs the callbacks on the thread that called check.
        com.karumi.dexter.Dexter.withActivity(activity).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new CompositePermissionListener(deniedDialog, new PermissionListener() {
            @Override
            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                FH.sendEvent(FH.EVENT_PERM_GRANTED);
                String app_package = activity.getPackageName();

                String link_app = "https://play.google.com/store/apps/details?id=" + app_package;
                // The referrer parameters are percent encoded, so all three utm pairs stay inside
                // the single referrer value of the store link.
                String from_app = link_app + "&referrer=utm_source%3D" + app_package + "%26utm_medium%3Drepost%26utm_term%3Dsoc_net";

                String footer_text = activity.getString(R.string.from_app,
                        "\u0417\u0430\u043f\u0438\u0441\u043a\u0438 \u0448\u0435\u0444-\u043f\u043e\u0432\u0430\u0440\u0430",
                        from_app);

                // Stored on the instance because the popup callbacks run later and need them.
                // Example: text "Soup" with two gifs becomes "Soup\nurl1\nurl2" followed by the
                // footer.
                ShareHelper.this.text = text;
                ShareHelper.this.photos = photos;

                for (Document doc : gifs) {
                    ShareHelper.this.text += "\n" + doc.getUrl();
                }

                ShareHelper.this.text += footer_text;

                // With zero or one available network there is no picker. OTHER leaves the intent
                // without a target package, so the system resolves it among all send targets.
                if (availableSN.size() > 1) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        // Only on API 23 is the picker shown, after a 500 ms delay. Every other
                        // level shows it at once.
                        new Handler().postDelayed(() -> SelectSNPopup.show(activity.getSupportFragmentManager(), availableSN, ShareHelper.this), 500);
                    } else {
                        SelectSNPopup.show(activity.getSupportFragmentManager(), availableSN, ShareHelper.this);
                    }
                } else {
                    loadUriAndPost(activity, photos, ShareHelper.this.text, SocialNetwork.OTHER);
                }
            }

            @Override
            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                FH.sendEvent(FH.EVENT_PERM_DENIED);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                Timber.d("onPermissionRationaleShouldBeShown!!!");
                token.continuePermissionRequest();
            }
        })).onSameThread().check();
    }

    @Override
    public void onSelect(SocialNetwork soc_net) {
        // WA and TG first open a three-button popup that carries the chosen network. The answer
        // returns through onPositive, onNeutral or onNegative with that same network.
        switch (soc_net) {
            case WA:
            case TG:
                new SimplePopupWithListener<SocialNetwork>().show(activity.getSupportFragmentManager(),
                        activity.getString(R.string.lol_sn_title),
                        activity.getString(R.string.lol_sn_message),
                        activity.getString(R.string.lol_sn_positive),
                        "",
                        activity.getString(R.string.lol_sn_neutral),
                        ShareHelper.this,
                        soc_net);
                break;
            default:
                loadUriAndPost(activity, photos, text, soc_net);
                break;
        }
    }

    /**
     * Shares both text and photos.
     */
    private void loadUriAndPost(AppCompatActivity activity,
                                List<Photo> photos,
                                final String text,
                                SocialNetwork soc_net) {
        loadUriAndPost(activity, photos, text, soc_net, true, true);
    }

    private void loadUriAndPost(AppCompatActivity activity,
                                List<Photo> photos,
                                final String text,
                                SocialNetwork soc_net,
                                boolean needText,
                                boolean needPhotos) {
        // The dialog opens before the work is subscribed. doOnEach cancels it on the first
        // notification, whether that is the result or an error.
        progressDialog = ProgressDialog.show(activity, activity.getString(R.string.loading_dots), "");

        // Photos are fetched and the intent is built on the io scheduler. The subscription is
        // bound to the activity's lifecycle through bindActivity.
        rx.android.app.AppObservable.bindActivity(activity,
                loadPhotoToUri(activity, photos, needPhotos)
                        .map(prepareIntent(activity, text, soc_net, needText, needPhotos))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .doOnEach(notification -> progressDialog.cancel())
                        .subscribeOn(rx.schedulers.Schedulers.io())
        )
                .subscribe(intent -> {
                    // Starts the intent only when some activity can handle it. This avoids an
                    // exception when the chosen package is not installed.
                    if (IntentUtils.isIntentAvailable(activity, intent)) {
                        activity.startActivity(intent);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(throwable);
                });
    }

    private rx.functions.Func1<ArrayList<Uri>, Intent> prepareIntent(final Context context,
                                                          String text,
                                                          SocialNetwork soc_net,
                                                          boolean needText,
                                                          boolean needPhoto) {
        // Example: with needPhoto true and needText false, the intent is ACTION_SEND_MULTIPLE of
        // type image/jpeg with only EXTRA_STREAM. With needPhoto false it is ACTION_SEND of type
        // text/plain with EXTRA_TEXT, and the URI list, which is then empty, is ignored.
        return uriArrayList -> {
            Intent share = new Intent();

            // Photos go as a list of URIs, which only ACTION_SEND_MULTIPLE carries.
            if (needPhoto) {
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
            } else {
                share.setAction(Intent.ACTION_SEND);
            }

            if (needText) {
                share.putExtra(Intent.EXTRA_TEXT, text);
            }

            if (needPhoto) {
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
            }

            if (needPhoto) {
                share.setType("image/jpeg");
            } else {
                share.setType("text/plain");
            }

            // Lets the receiving app read the content URIs that FileProvider hands out on API 23
            // and above.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The package name comes from the installed send targets, so a partial name id still
            // resolves to the full package.
            if (soc_net != SocialNetwork.OTHER) {
                share.setPackage(getSocNetRightNameId(context, soc_net));
            }

            // Records the chosen network each time an intent is built.
            FH.selectSocNet(soc_net);

            return share;
        };
    }

    /**
     * Emits one list holding a URI for each photo, or an empty list when needPhoto is false.
     * Glide's get() blocks until the bitmap is loaded, which is why the caller subscribes on the
     * io scheduler.
     */
    protected rx.Observable<ArrayList<Uri>> loadPhotoToUri(Context context,
                                                   List<Photo> photos,
                                                   boolean needPhoto) {
        return rx.Observable.create(emitter -> {
           try {
            Uri uri;
            ArrayList<Uri> uriArrayList = new ArrayList<>();

            if (needPhoto) {
                for (Photo photo : photos) {
                    String url = photo.getPhoto1280OrSmall();
                    Bitmap image = Glide.with(context)
                            .load(url)
                            .asBitmap()
                            .into(photo.getWidth(), photo.getHeight())
                            .get();
                    // The file name is the last URL path segment plus ".png". For example,
                    // ".../abc.jpg" is saved as "abc.jpg.png".
                    String image_name = url.substring(url.lastIndexOf("/") + 1, url.length()) + ".png";
                    File imgFile = FilesAndDirProvider.getExternalShareFileFile(context, image_name);


                    // An existing file with that name is reused as is. Only a missing file is
                    // compressed and written, at PNG quality 100.
                    if (!imgFile.exists()) {
                        OutputStream fout = new FileOutputStream(imgFile);
                        image.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.flush();
                        fout.close();
                    }

                    // From API 23 up the file is exposed as a content URI under the authority of
                    // the package name plus ".provider". Below that a plain file URI is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        uri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", imgFile);
                    } else {
                        uri = Uri.fromFile(imgFile);
                    }

                    uriArrayList.add(uri);
                }
            }

               emitter.onNext(uriArrayList);
           } catch (Exception ex) {
               emitter.onError(ex);
           }

            emitter.onCompleted();
        });
    }

    /**
     * Looks for any activity that accepts an image/jpeg send and whose package name contains
     * nameId as a substring.
     */
    private boolean isAvailable(Context context, String nameId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);

        for (ResolveInfo item : resInfo) {
            // Logs every candidate package while scanning.
            Timber.d("Package name = " + item.activityInfo.packageName);
            if (item.activityInfo.packageName.contains(nameId))
                return true;
        }

        return false;
    }

    /**
     * Returns the first send target whose package name contains the network's name id. If none
     * matches, it falls back to the raw name id.
     */
    private String getSocNetRightNameId(Context context, SocialNetwork soc_net) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);

        for (ResolveInfo item : resInfo) {
            if (item.activityInfo.packageName.contains(soc_net.getNameId()))
                return item.activityInfo.packageName;
        }

        return soc_net.getNameId();
    }

    /**
     * TG gets both text and photos, while any other network from the popup, such as WA, gets
     * photos only.
     */
    @Override
    public void onPositive(SocialNetwork soc_net) {
        if (soc_net == SocialNetwork.TG) {
            loadUriAndPost(activity, photos, text, soc_net);
        } else {
            loadUriAndPost(activity, photos, text, soc_net, false, true);
        }
    }

    @Override
    public void onNeutral(SocialNetwork soc_net) {
        loadUriAndPost(activity, photos, text, soc_net, true, false);
    }

    @Override
    public void onNegative(SocialNetwork result) {
        loadUriAndPost(activity, photos, text, result);
    }
}
