/*
 * Shows one social network as a text choice holding that network's title, padded through
 * AndroidUtils.dp with 16 on the left and right and 8 on the top and bottom.
 */
package com.app.social.widgets;

import android.content.Context;
import android.widget.TextView;

import com.app.social.enums.SocialNetwork;
import com.app.social.utils.AndroidUtils;

/**
 * A choice in the share-target picker: the network's title.
 */
public class SocNetView extends TextView {

    public SocNetView(Context context, SocialNetwork socNet) {
        super(context);
        setText(socNet.getTitle());
        setPadding(AndroidUtils.dp(16), AndroidUtils.dp(8), AndroidUtils.dp(16), AndroidUtils.dp(8));
    }
}
