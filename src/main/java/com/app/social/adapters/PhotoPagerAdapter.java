/*
 * Pages through a fixed list of prebuilt PhotoView pages. Instantiating a page adds that view to
 * the pager and returns the view itself as the page key, which isViewFromObject compares by
 * identity.
 */
package com.app.social.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.app.social.widgets.PhotoView;

import java.util.List;

/**
 * One page per ready-made PhotoView.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final List<PhotoView> views;

    public PhotoPagerAdapter(List<PhotoView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView view = views.get(position);
        // A view can have only one parent, so destroyItem must remove it before the same page is
        // added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list and is reused if the page returns.
        container.removeView((View) object);
    }
}
