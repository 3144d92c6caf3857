package com.app.social.admob.express;

import android.app.Activity;

import com.app.social.models.Item;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out posts with an ad row after every POSTS_BETWEEN_ADS posts: 5 posts, ad, 5 posts, ad...
 * An ad only stands between posts, never after the last one. Each ad slot keeps its own
 * NativeExpressAdView.
 */
public abstract class AdMobExpressAdAdapter {

    private static final int POSTS_BETWEEN_ADS = 5;
    private static final int ROWS_PER_BLOCK = POSTS_BETWEEN_ADS + 1;

    private final Activity activity;
    private final List<NativeExpressAdView> adViews = new ArrayList<>();
    private List<Item> items = new ArrayList<>();
    private int adCount = 0;

    public AdMobExpressAdAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called when setData changes the number of ad rows, which shifts the post positions.
     */
    public abstract void onAdCountChanged();

    public int getCount() {
        return items.size() + adCount;
    }

    public boolean canShowAdAtPosition(int position) {
        return position >= 0 && position < getCount() && position % ROWS_PER_BLOCK == POSTS_BETWEEN_ADS;
    }

    /**
     * The Item at a post row, the NativeExpressAdView at an ad row. For example, position 5 is the
     * first ad and position 6 the sixth post (index 5).
     */
    public Object getItem(int position) {
        int adsBefore = position / ROWS_PER_BLOCK;
        if (canShowAdAtPosition(position)) {
            return adViews.get(adsBefore);
        }
        return items.get(position - adsBefore);
    }

    /**
     * Takes a copy of the posts, so the rows stay consistent until the next call.
     */
    public void setData(List<Item> newItems) {
        items = new ArrayList<>(newItems);
        int newAdCount = items.isEmpty() ? 0 : (items.size() - 1) / POSTS_BETWEEN_ADS;
        while (adViews.size() < newAdCount) {
            adViews.add(new NativeExpressAdView(activity));
        }
        if (newAdCount != adCount) {
            adCount = newAdCount;
            onAdCountChanged();
        }
    }

    public void destroy() {
        for (NativeExpressAdView adView : adViews) {
            adView.destroy();
        }
    }
}
