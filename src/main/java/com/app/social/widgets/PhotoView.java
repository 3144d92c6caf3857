/*
 * Shows one photo loaded by Glide from the given URL, scaled down or up to fit whole inside the
 * view and centered, keeping its proportions.
 */
package com.app.social.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A pager page showing one photo whole.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, String url) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        Glide.with(context).load(url).fitCenter().into(this);
    }
}
