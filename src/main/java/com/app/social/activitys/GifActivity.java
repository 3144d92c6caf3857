package com.app.social.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.app.social.R;
import com.app.social.activitys.base.BaseActivity;
import com.app.social.event.ClickOnGifEvent;
import com.app.social.models.Document;
import com.app.social.widgets.GifView;

/**
 * Plays one gif document (its video preview) full screen.
 */
public class GifActivity extends BaseActivity {

    private static final String GIF_KEY = "gif";

    private GifView gifView;

    public static void start(Context context, ClickOnGifEvent event) {
        Intent intent = new Intent(context, GifActivity.class);
        intent.putExtra(GIF_KEY, event.getGif());
        // Started from a non-activity context (e.g. the application), a new task is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);

        Document gif = (Document) getIntent().getSerializableExtra(GIF_KEY);
        // Nothing to play without the extra.
        if (gif == null) {
            finish();
            return;
        }
        gifView = new GifView(this, gif);
        ((ViewGroup) findViewById(R.id.gif_container)).addView(gifView);
    }

    @Override
    protected void onDestroy() {
        // Stops the view's polling timer, which would otherwise outlive the screen.
        if (gifView != null) {
            gifView.cancelDownload();
        }
        super.onDestroy();
    }
}
