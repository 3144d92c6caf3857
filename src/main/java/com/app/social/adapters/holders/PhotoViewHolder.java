/*
 * Holds the single ImageView of a photo cell, bound once by ButterKnife in the constructor so
 * later binds skip the lookup.
 */
package com.app.social.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.app.social.R;

/**
 * One photo cell (li_photo) of PhotoAdapter.
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.iv_photo)
    public ImageView photoImageView;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
