package com.app.social.adapters.holders;

import android.view.ViewGroup;

/**
 * Makes the holders of a CommonAdapter.
 */
public interface HolderCreator<T> {

    BaseHolder<T> create(ViewGroup parent);
}
