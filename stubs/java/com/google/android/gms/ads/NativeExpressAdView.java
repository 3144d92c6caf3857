// Stand-in for Google Mobile Ads' NativeExpressAdView: an empty ad view that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
        Log.i("MobileAds", "ad view destroyed");
    }
}
