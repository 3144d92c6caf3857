package com.app.social.utils;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.app.social.models.Item;

public class FavoriteHelper {

    /**
     * Toggles the favourite flag, stores the item and shows the new state on the star.
     */
    public static void onClick(Activity activity, FragmentManager fragmentManager, Item item, View star) {
        item.setFavorite(!item.isFavorite());
        item.save();
        star.setSelected(item.isFavorite());
    }
}
