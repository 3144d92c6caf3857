/*
 * Feeds a grid of photo thumbnails through both the RecyclerView adapter API and the classic
 * Adapter interface, binding every view the same way. Only a slice of a larger photo list is
 * displayed. realStartIndex maps slice positions back to the full list when a photo is clicked.
 * Binding sizes each image to a column of the screen width, then picks the smallest stored photo
 * size that covers that width.
 */
package com.app.social.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.app.social.App;
import com.app.social.R;
import com.app.social.adapters.holders.PhotoViewHolder;
import com.app.social.event.ClickOnPhotoEvent;
import com.app.social.models.Photo;
import com.app.social.utils.AndroidUtils;
import com.app.social.utils.Bus;
import com.bumptech.glide.Glide;

import timber.log.Timber;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> implements Adapter {

    int columnCount;
    int photoHeight;
    /**
     * Used as the item count on its own, so it must not exceed the size of showingPhotos or
     * binding fails with an index error.
     */
    int photoCount;
    Context context;
    /**
     * Offset of showingPhotos within allPhotos; for example, position 2 with offset 6 reports
     * index 8.
     */
    int realStartIndex;
    List<Photo> showingPhotos = null;
    List<Photo> allPhotos = null;

    public PhotoAdapter(List<Photo> photos, int columnCount, int photoHeight, int photoCount,
                        Context context, List<Photo> allPhotos, int realStartIndex) {
        this.showingPhotos = photos;
        this.columnCount = columnCount;
        this.photoHeight = photoHeight;
        this.photoCount = photoCount;
        this.context = context;
        this.allPhotos = allPhotos;
        this.realStartIndex = realStartIndex;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.li_photo, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Subtracts 16 on each side plus 1 between each pair of columns, all passed through
        // AndroidUtils.dp. With App.width 1080, 3 columns, and dp(34) returning 102, each photo is
        // (1080 - 102) / 3 = 326 pixels wide.
        int widthToOnePhoto = (App.width -
                AndroidUtils.dp(16 * 2 + (columnCount - 1))) / columnCount;

        Photo photo = showingPhotos.get(position);
        holder.photoImageView.getLayoutParams().width = widthToOnePhoto;
        holder.photoImageView.getLayoutParams().height = photoHeight;
        holder.photoImageView.requestLayout();
        // The listener captures the position at bind time.
        holder.photoImageView.setOnClickListener(view -> onItemClick(position));

        Timber.d("widthToOnePhoto =" + widthToOnePhoto);

        // A missing 75-size photo yields an empty URL, which forces the next step to pick a larger
        // size.
        String avatarUrl = photo.getPhoto75() != null ? photo.getPhoto75().getUrl() : "" ;
        // Each step keeps the current URL only if it is non-empty and the width fits; otherwise it
        // moves up a size. At 326 the 75 and 130 checks fail, the 604 URL is kept if present, and
        // the 1280 URL is the last fallback.
        if (!TextUtils.isEmpty(avatarUrl) && widthToOnePhoto <= 75) {
            // skip
        } else {
            avatarUrl = photo.getPhoto130OrSmall();
        }

        if (!TextUtils.isEmpty(avatarUrl) && widthToOnePhoto <= 130) {
            // skip
        } else {
            avatarUrl = photo.getPhoto604OrSmall();
        }

        if (!TextUtils.isEmpty(avatarUrl) && widthToOnePhoto <= 604) {
            // skip
        } else {
            avatarUrl = photo.getPhoto1280OrSmall();
        }

        Glide.with(context)
                .load(avatarUrl)
                .into(holder.photoImageView);
    }

    protected void onItemClick(int position) {
        Bus.event(new ClickOnPhotoEvent(allPhotos, realStartIndex + position));
    }

    @Override
    public int getItemCount() {
        // Both interfaces report their count from photoCount.
        return getCount();
    }

    @Override
    public int getCount() {
        return photoCount;
    }

    @Override
    public Object getItem(int position) {
        return showingPhotos.get(position);
    }

    /**
     * Observers are dropped, so list-style users get no change notifications.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // stub
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // stub
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Ignores convertView and inflates a new view for every request.
        PhotoViewHolder holder = onCreateViewHolder(parent, 1);
        onBindViewHolder(holder, position);

        return holder.itemView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Checks showingPhotos rather than photoCount.
        return showingPhotos == null || (showingPhotos.size() == 0);
    }
}
