package com.app.social.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.social.adapters.PhotoAdapter;
import com.app.social.event.ClickOnGifEvent;
import com.app.social.models.Document;
import com.app.social.models.Item;
import com.app.social.models.Photo;
import com.bumptech.glide.Glide;

import java.util.List;

public class NewsFeedHelper {

    private static final int MAX_COLUMNS = 3;

    /**
     * Fills photosLayout with the post's photos in rows (1 photo: one column, 2: two, more: rows
     * of three, the last row holding the rest), then one preview per gif. A tap on a photo posts
     * ClickOnPhotoEvent (through PhotoAdapter), a tap on a gif ClickOnGifEvent. The layout is gone
     * when the post has neither.
     */
    public static void showPhotos(Item item, LinearLayout photosLayout, Context context) {
        photosLayout.removeAllViews();

        List<Photo> photos = item.getPhotoAttachments();
        int columnCount = Math.min(photos.size(), MAX_COLUMNS);
        int photoHeight = AndroidUtils.dp(columnCount == 1 ? 200 : 120);
        for (int start = 0; start < photos.size(); start += columnCount) {
            List<Photo> rowPhotos = photos.subList(start, Math.min(start + columnCount, photos.size()));
            PhotoAdapter adapter = new PhotoAdapter(rowPhotos, columnCount, photoHeight, rowPhotos.size(),
                    context, photos, start);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < rowPhotos.size(); i++) {
                row.addView(adapter.getView(i, null, row));
            }
            photosLayout.addView(row);
        }

        for (Document gif : item.getGifAttachments()) {
            ImageView preview = new ImageView(context);
            preview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dp(200)));
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(gif.getPreview().getSrc()).into(preview);
            preview.setOnClickListener(v -> Bus.event(new ClickOnGifEvent(gif)));
            photosLayout.addView(preview);
        }

        photosLayout.setVisibility(photosLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }
}
