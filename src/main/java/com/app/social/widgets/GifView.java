/*
 * Plays a document's animation as a video, showing a static preview and a progress view until
 * enough has buffered. The constructor stores the document and init loads the preview through
 * Glide, sets the video path and starts a once-a-second timer. Its task hops back through a
 * Handler to check buffering and swap the preview for the playing video. Completion sets isPaused
 * and shows the restart button, and restart rewinds and clears it. cancelDownload stops the
 * polling.
 */
package com.app.social.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.social.R;
import com.app.social.models.Document;
import com.bumptech.glide.Glide;
import timber.log.Timber;

import java.util.Timer;
import java.util.TimerTask;

public class GifView extends FrameLayout{
    Handler handler;
    private Timer timer;

    @Bind(R.id.vv_gif)
    VideoView video;
    @Bind(R.id.iv_gif_preview)
    ImageView gifPreview;
    @Bind(R.id.progress)
    View progress;
    @Bind(R.id.iv_restart)
    View restart;

    private Document gif;
    /**
     * Shared by the completion listener, the restart handler and the polling task; it keeps the
     * poll from restarting a finished video.
     */
    boolean isPaused = false;

    public GifView(Context context, Document gif) {
        super(context);

        this.gif = gif;

        init();
    }

    private void init() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        inflate(getContext(), R.layout.w_gif, this);
        ButterKnife.bind(this, this);

        Glide.with(getContext()).load(gif.getPreview().getSrc()).into(gifPreview);
        video.setVideoPath(gif.getGifPreview().getVideo().getSrc());
        video.requestFocus();

        video.setOnCompletionListener(
                (mp) -> {
                    restart.setVisibility(VISIBLE);
                    isPaused = true;
                }
        );

        // The Handler posts to the thread that built the view, so the timer task touches views
        // there rather than on the timer's own thread.
        handler = new Handler();
        // A non-daemon Timer thread keeps polling until cancelDownload is called.
        timer = new Timer(false);
        // Poll once a second until the video has buffered enough to replace the preview
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    Timber.d("Video info. Duration:" + video.getDuration() + "   isPlayint:" + video.isPlaying() + "   current position:" + video.getCurrentPosition() + "   getBufferPercentage:" + video.getBufferPercentage());
                    // With duration 3000 and buffer 10 the video starts; with buffer exactly 5 it
                    // keeps waiting, since the check is strictly greater.
                    if (!isPaused && video.getDuration() > 0 && video.getBufferPercentage() > 5) {
                        video.setVisibility(View.VISIBLE);
                        video.start();
                        gifPreview.setVisibility(INVISIBLE);
                        progress.setVisibility(INVISIBLE);
                    }
                });
            }
        }, 1000, 1000);
    }

    @OnClick(R.id.iv_restart)
    public void onRestartClick() {
        restart.setVisibility(INVISIBLE);
        // Rewinds before starting so a completed video plays again from the beginning.
        video.seekTo(0);
        video.start();
        isPaused = false;
    }

    public void cancelDownload() {
        timer.cancel();
        // Cancel stops future runs, and purge then drops the cancelled task from the timer's
        // queue.
        timer.purge();
    }

}
